/*
 * Holds one list item: a title, an int image value, a color, and leave and probation counters that
 * both start at 0.
 */
package com.valreza.attendence.models;

public class HomeItem {
    private String title;
    private int image;
    private int imgColor;
    private int leaveCounter =0;

    public int getLeaveCounter() {
        return leaveCounter;
    }

    public void setLeaveCounter(int leaveCounter) {
        this.leaveCounter = leaveCounter;
    }
    private int probationCounter =0;

    public int getProbationCounter() {
        return probationCounter;
    }

    public void setProbationCounter(int probationCounter) {
        this.probationCounter = probationCounter;
    }
    /**
     * The text color accessors read and write imgColor, the same field the three-argument
     * constructor fills, so text color and image color are one value.
     */
    public int getTextColor() {
        return imgColor;
    }

    public void setTextColor(int textColor) {
        this.imgColor = textColor;
    }

    public HomeItem(String title, int image, int imgColor) {
        this.title = title;
        this.image = image;
        this.imgColor = imgColor;
    }

    /**
     * Leaves title null and sets image and color to 0.
     */
    public HomeItem(){

    }

    public HomeItem(String title){
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
