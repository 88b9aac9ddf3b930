/*
 * Pairs a display name with a checked flag that list rows show and loaders set; both fields are
 * public.
 */
package com.lanraren.prepcellbio101;

public class SubjectChoice {

    public String name = null;
    public boolean checked = false;

    public SubjectChoice(String name, boolean initially){
        this.name = name;
        checked = initially;
    }

    public void setChecked(boolean checked){
        this.checked = checked;
    }

    public boolean getChecked(){
        return checked;
    }
}
