package com.lanraren.prepcellbio101;

/**
 * A plain record of one topic level's flash card counts, keyed by name; all fields start at zero
 * or null.
 */
public class TopicSummary {

    public String name;
    public int rightCount;
    public int wrongCount;
    public int skippedCount;
    public int answeredCount;

    public TopicSummary(){

    }
}
