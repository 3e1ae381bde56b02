/*
 * Holds a rectangle's four float edges plus a scale, which the constructor always sets to 100
 * whatever edges are passed.
 */
package com.mitenex.addfacetovideo;

public class CropRect
{
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float scale;

    public CropRect(float left, float top, float right, float bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.scale = 100;
    }
}
