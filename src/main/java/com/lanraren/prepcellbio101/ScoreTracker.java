/*
 * Holds a score ratio plus answered and correct counts as independent values. Each setter stores
 * its argument as given, and nothing is computed from the other fields.
 */
package com.lanraren.prepcellbio101;

public class ScoreTracker {
    private float ratio = 0;
    private int answered = 0;
    private int correct = 0;

    public ScoreTracker(){

    }

    public void setRatio( float thisOne ){
        ratio = thisOne;
    }
    public float getRatio(){
       return ratio;
    }

    public void setAnswered( int thisOne ){
        answered = thisOne;
    }
    public int getAnswered(){
        return answered;
    }

    public void setCorrect( int thisOne ){
        correct = thisOne;
    }

}
