/*
 * Holds one goods entry's image number, its name and two text values. All four are set together by
 * the constructor, and each can then be read or replaced on its own.
 */
package com.callelio.store.entity;

public class Bean {
	

	private int goodsImg;
	private String goodsName;
	private String goodsTv1;
	private String goodsTv3;

	/**
	 * Declaring this constructor removes Java's implicit no-argument one, so every Bean must be
	 * built with all four values supplied.
	 */
	public Bean(int goodsImg, String goodsName, String goodsTv1, String goodsTv3) {
		
		this.goodsImg = goodsImg;
		this.goodsName = goodsName;
		this.goodsTv1 = goodsTv1;
		this.goodsTv3 = goodsTv3;
	}

	public int getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(int iconId) {
		this.goodsImg = iconId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsTv1() {
		return goodsTv1;
	}

	public void setGoodsTv1(String goodsTv1) {
		this.goodsTv1 = goodsTv1;
	}

	public String getGoodsTv3() {
		return goodsTv3;
	}

	public void setGoodsTv3(String comments) {
		this.goodsTv3 = comments;
	}

}
