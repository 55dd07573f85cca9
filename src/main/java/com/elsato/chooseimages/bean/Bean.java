package com.elsato.chooseimages.bean;

/**
 * 图片实体的基类：图片文件在本机的路径（目录则是其封面图片）
 */
public class Bean {

    public String imgPath;

}
