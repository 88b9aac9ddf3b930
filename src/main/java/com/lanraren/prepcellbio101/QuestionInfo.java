/*
 * Holds one question's text, up to six choices addressed by index 1 to 6, its answer state and
 * display hints as plain mutable fields. A question can be filled through the long constructor or
 * through the no-argument constructor plus setters, and screens read it back through getters. The
 * choices live in six separate fields, so getChoice and setChoice translate between an index and a
 * field. The question type number drives the isMultipleChoice, isTrueFalse and hasQuestionType
 * checks.
 */
package com.lanraren.prepcellbio101;

/**
 * One question or card: its title, up to six answer choices, the correct and the
 * selected choice, and explanation.
 */
public class QuestionInfo {
    private int sequence = 0;
    /**
     * Kind defaults to 1, while every other number defaults to 0.
     */
    private int kind = 1;
    private String title = "";
    /**
     * choiceCount is stored separately from the six choice strings, and nothing here keeps it in
     * step with how many of them are non-empty.
     */
    private int choiceCount = 0;
    private String choiceA = "";
    private String choiceB = "";
    private String choiceC = "";
    private String choiceD = "";
    private String choiceE = "";
    private String choiceF = "";
    private int correctChoice = 0;
    private int selectedChoice = 0;
    private int level = 0;
    private int scored = 0;
    private String explanation = "";
    private int questionType = 0;
    private String image = "";

    /**
     * The argument order differs from the field order: the level and the scored flag come before
     * the choices, and the correct choice before the selected one.
     */
    public QuestionInfo(int kindIn, String titleIn, int choiceCountIn, int levelIn, int scoredIn, String choiceAIn, String choiceBIn, String choiceCIn, String choiceDIn, String choiceEIn, String choiceFIn, int correctChoiceIn, int selectedChoiceIn, String explanationIn, int questionTypeIn, String imageIn){
        kind = kindIn;
        title = titleIn;
        choiceCount = choiceCountIn;
        choiceA = choiceAIn;
        choiceB = choiceBIn;
        choiceC = choiceCIn;
        choiceD = choiceDIn;
        choiceE = choiceEIn;
        choiceF = choiceFIn;
        correctChoice = correctChoiceIn;
        selectedChoice = selectedChoiceIn;
        level = levelIn;
        scored = scoredIn;
        explanation = explanationIn;
        questionType = questionTypeIn;
        image = imageIn;
    }

    /**
     * Leaves every field at its default, so a question built here has kind 1, empty strings and
     * zero numbers until setters fill it.
     */
    public QuestionInfo(){

    }

    public int getKind(){
        return kind;
    }
    public String getTitle(){
        return title;
    }
    public int getChoiceCount(){
        return choiceCount;
    }
    public int getLevel(){
        return level;
    }
    public int getScored(){
        return scored;
    }
    /**
     * The index is 1-based: 1 gives choiceA and 6 gives choiceF. Any other index, including 0,
     * falls through the switch and returns the empty string rather than failing.
     */
    public String getChoice( int itemIndex ){
        String returnString = "";
        switch(itemIndex){
            case 1:
                returnString = choiceA;
                break;
            case 2:
                returnString = choiceB;
                break;
            case 3:
                returnString = choiceC;
                break;
            case 4:
                returnString = choiceD;
                break;
            case 5:
                returnString = choiceE;
                break;
            case 6:
                returnString = choiceF;
                break;
        }
        return returnString;
    }
    public int getCorrectChoice(){
        return correctChoice;
    }
    public int getSelectedChoice(){
        return selectedChoice;
    }
    public String getExplanation(){
        return explanation;
    }
    public int getQuestionType(){
        return questionType;
    }
    public String getImage(){
        return image;
    }

    public void setKind( int thisOne ){
        kind = thisOne;
    }
    public void setTitle( String thisOne ){
        title = thisOne;
    }
    public void setChoiceCount( int thisOne ){
        choiceCount = thisOne;
    }
    public void setLevel( int thisOne ){
        level = thisOne;
    }
    public void setScored( int thisOne ){
        scored = thisOne;
    }
    public void setChoiceA( String thisOne ){
        choiceA = thisOne;
    }
    public void setChoiceB( String thisOne ){
        choiceB = thisOne;
    }
    public void setChoiceC( String thisOne ){
        choiceC = thisOne;
    }
    public void setChoiceD( String thisOne ){
        choiceD = thisOne;
    }
    public void setChoiceE( String thisOne ){
        choiceE = thisOne;
    }
    public void setChoiceF( String thisOne ){
        choiceF = thisOne;
    }
    public void setCorrectChoice( int thisOne ){
        correctChoice = thisOne;
    }
    public void setSelectedChoice( int thisOne ){
        selectedChoice = thisOne;
    }
    /**
     * Uses the same 1-based mapping as getChoice. An index outside 1 to 6 matches no case, so the
     * call changes nothing and raises no error.
     */
    public void setChoice( String choiceValue, int itemIndex ){
        switch(itemIndex){
            case 1:
                choiceA = choiceValue;
                break;
            case 2:
                choiceB = choiceValue;
                break;
            case 3:
                choiceC = choiceValue;
                break;
            case 4:
                choiceD = choiceValue;
                break;
            case 5:
                choiceE = choiceValue;
                break;
            case 6:
                choiceF = choiceValue;
                break;
        }
    }
    public void setExplanation( String thisOne ){
        explanation = thisOne;
    }
    public void setQuestionType( int thisOne ){
        questionType = thisOne;
    }
    public void setImage( String thisOne ){
        image = thisOne;
    }

    /**
     * Compares by content, so the default empty-string explanation counts as having none.
     */
    public boolean hasExplanation(){
        return !explanation.contentEquals("");
    }
    /**
     * Type 1 means multiple choice and type 2 means true or false. The default 0 means no type was
     * set, which is what hasQuestionType reports.
     */
    public boolean isMultipleChoice(){
        return (questionType == 1);
    }
    public boolean isTrueFalse(){
        return (questionType == 2);
    }
    public boolean hasQuestionType(){
        return (questionType != 0);
    }
}
