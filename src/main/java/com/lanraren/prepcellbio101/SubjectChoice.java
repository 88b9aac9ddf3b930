package com.lanraren.prepcellbio101;

/**
 * One subtopic row in the topic list: its display name and whether its box is ticked.
 */
public class SubjectChoice {

    public String name = null;
    public boolean checked = false;

    public SubjectChoice(String name1, boolean initially){
        name = name1;
        checked = initially;
    }

    public void setChecked(boolean arg1){
        checked = arg1;
    }

    public boolean getChecked(){
        return checked;
    }
}
