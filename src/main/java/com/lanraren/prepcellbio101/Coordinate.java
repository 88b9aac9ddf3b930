/*
 * Holds a mutable pair of grid indices, row then column.
 */
package com.lanraren.prepcellbio101;

public class Coordinate {
    public int row;
    public int column;

    public Coordinate(int r, int c){
        row = r;
        column = c;
    }
}
