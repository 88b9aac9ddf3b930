package com.lanraren.prepcellbio101;

/**
 * A plain record of per-topic counts; all fields start at zero or null.
 */
public class TopicSummary {

    public String name;
    public int questionCount;
    public int correctCount;
    public int cardCount;
    public int topicIndex;

    public TopicSummary(){

    }
}
