package com.lanraren.prepcellbio101;

/**
 * Splits a slash-separated path into folder, subfolder and tagged parts after them.
 */
public class ResourcePath {
private int defaultType = 0;
private int jpgType = 1;
private int gifType = 2;

public String folder;
public String subfolder;
public Boolean selected;
public int type;
public int number;
public Boolean enabled;
public Boolean hasTopic;
public String topic;
public Boolean hasSubtopic;
public String subtopic;
public Boolean hasFile; // true if a file name is attached to this path
public String fileName;
public int fileType;

public ResourcePath(){
    reset();
}

/**
 * Example: "a/b/3/x#y/p.gif" gives folder a, subfolder b, number 3, topic x, subtopic y and file
 * p.gif of gifType.
 */
public ResourcePath( String path ){
    reset();

    // Separate input string into sections
    String[] sections = path.split("/");

    // Folder
    folder = sections[0];

    // Subfolder
    if ( sections.length > 1 ){
        subfolder = sections[1];
    }

    // Remaining sections
    for ( int index = 2; index < sections.length; index++ ){
        // Any part containing a dot counts as a file name. Later parts of the same kind replace
        // earlier ones.
        if ( sections[index].contains(".") ) {
            hasFile  = true;
            fileName = sections[index];
            fileType = 0;

            // Types are matched by substring, so an unmatched extension gives fileType 0.
            if ( fileName.contains(".jpg") ) {
                fileType = jpgType;
            }
            else if ( fileName.contains(".gif") ){
                fileType = gifType;
            }

        } else if ( ResourcePath.isInteger(sections[index]) ) {
            number = Integer.parseInt(sections[index]);
        } else {
            hasTopic = true;
            // Only the text before and after the first "#" is kept.
            String[] topics = sections[index].split("#");
            topic = topics[0];
            if ( topics.length > 1 ){
                subtopic = topics[1];
                hasSubtopic = true;
            } else {
                hasSubtopic = false;
            }
        }
    }
}

/**
 * Puts every field back to its empty or false default; both constructors call this first.
 */
private void reset(){
    folder = "";
    subfolder = "";
    selected = false;
    type = defaultType;
    number = 0;
    enabled = false;
    hasSubtopic = false;
    hasTopic = false;
    topic = "";
    hasFile = false;
    subtopic = "";
    fileName = "";
    fileType = 0;
}

/**
 * Returns true only if Integer.valueOf parses s. Out-of-range digits or a null input return false.
 */
static public Boolean isInteger(String s) {
    Boolean isValidInteger = false;
    try
    {
        Integer.valueOf(s);

        // s is a valid integer

        isValidInteger = true;
    }
    catch (NumberFormatException ex)
    {
        // s is not an integer
    }

    return isValidInteger;
}
}
