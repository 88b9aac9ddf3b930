/*
 * Feeds an expandable list whose groups are topic-name strings and whose children are the
 * SubjectChoice lists stored under those names in the map. Every group name must have a map entry,
 * because the child lookups call size or get on the result. Views are recycled, so each bind sets
 * the text, colour, icon and checkbox state on every path. When restricted is set, groups past
 * position 9 are greyed, and children are greyed in those groups or past the first child of any
 * group from position 2.
 */
package com.lanraren.prepcellbio101;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class SubjectListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groups;
    private HashMap<String, List<SubjectChoice>> children;
    Boolean unrestricted;
    Boolean restricted;


    /**
     * The flag given as restrict is stored in restricted, and unrestricted is always its
     * opposite.
     */
    public SubjectListAdapter(Context context, List<String> groups, HashMap<String, List<SubjectChoice>> children, Boolean restrict){
        this.context = context;
        this.groups = groups;
        this.children = children;
        restricted = restrict;
        unrestricted = !(restricted);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public int getChildrenCount(int groupPosition) {
        return children.get(groups.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    /**
     * Ids are plain positions, which is why hasStableIds returns false: after the lists change, an
     * id can refer to a different item.
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        boolean topicChecked = false;
        String groupItem = (String) getGroup(groupPosition);
        List<SubjectChoice> theseChildren = children.get( groupItem );
        // Scans every child without stopping early; a single checked child is enough to mark the
        // group green.
        for (int i = 0; i < theseChildren.size(); i++) {  // flag whether any topic in this group is checked
            if (theseChildren.get(i).checked == true) {
                topicChecked = true;
            }
        }
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_group, null);


        }
        TextView textView = (TextView) convertView.findViewById(R.id.groupItem1);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setText(groupItem);
        // The first ten groups, positions 0 to 9, stay dark even when restricted. For example,
        // position 9 is drawn dark and position 10 light grey.
        if(unrestricted == false && groupPosition > 9){
            textView.setTextColor(0xffbbbbbb);  // lighter for restricted parent items
        }
        else{
            textView.setTextColor(0xff555555);  // dark for all other parent items
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.groupCheckBox);
        // Icon choice is a grey arrow for a restricted group, otherwise green when any child is
        // checked, otherwise plain. The up variants show while expanded and the down variants
        // while collapsed. Because the grey check comes first, a restricted group never turns
        // green.
        if (isExpanded)
            if (unrestricted == false && groupPosition > 9) {
                imageView.setImageResource(R.drawable.grayup); // special for restricted folders
            } else if (topicChecked == true) {
                imageView.setImageResource(R.drawable.greenup);   // use greenup to indicate this folder has topic(s) checked
            } else {
                imageView.setImageResource(R.drawable.up);
            }
        else {
            if (unrestricted == false && groupPosition > 9){
                imageView.setImageResource(R.drawable.graydown); // special for restricted folders
            }
            else {
                if (topicChecked == true) {
                    imageView.setImageResource(R.drawable.greendown);   // use greendown to indicate this folder has topic(s) checked
                } else {
                    imageView.setImageResource(R.drawable.down);
                }
            }
        }
        return convertView;
    }

    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final SubjectChoice choice = (SubjectChoice) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.listItem1);
        textView.setText(choice.name);
        // Worked cases with restricted true: group 2 child 0 is dark, group 2 child 1 is light,
        // group 1 child 3 is dark because groups 0 and 1 are fully open, and group 10 child 0 is
        // light.
        if((restricted == true) && (groupPosition > 9 || (groupPosition > 1 && childPosition > 0))){
            textView.setTextColor(0xffbbbbbb);  // lighter for restricted child items
        }
        else{
            textView.setTextColor(0xff555555);  // dark for all other child items
        }
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.childCheckBox);
        // The checkbox is refreshed from the stored flag on every bind, since a recycled row may
        // still show another child's state.
        checkBox.setChecked(((SubjectChoice) getChild(groupPosition, childPosition)).checked);
        return convertView;
    }

    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }
}
