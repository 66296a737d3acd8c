/*
 * Immutable pair fixed at construction; neither id nor image can change afterwards.
 */
package com.welrifen.live.bean;

/**
 * 球衣颜色：id 为颜色序号（0-11），image 为对应的图片资源
 */
public class Model {

    private int id;
    private int image;

    public Model(int id, int image) {
        this.id = id;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public int getImage() {
        return image;
    }
}
