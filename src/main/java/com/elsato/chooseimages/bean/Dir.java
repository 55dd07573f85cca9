/*
 * Carries a directory name and an int length as public fields, extending Bean.
 */
package com.elsato.chooseimages.bean;

public class Dir extends Bean {

    public String name;
    public int length;

    public Dir() {
    }

}
