/*
 * Maps a FilterType to a GPUImage filter. Grayscale, sepia, warm and cold become 4x4 color
 * matrices applied at intensity 1.0. NORMAL and any other value get a plain GPUImageFilter, which
 * draws the image unchanged.
 */
package com.drarelin.utils;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 按滤镜类型生成GPUImage滤镜
 */
public class GPUImageFilterTools {

	/**
	 * 滤镜类型
	 */
	public enum FilterType {
		NORMAL, // 原图
		GRAYSCALE, // 黑白
		SEPIA, // 怀旧
		WARM, // 暖色
		COLD// 冷色
	}

	/**
	 * 颜色矩阵每4个数为输出的一个通道（红、绿、蓝、透明）对输入r、g、b、a的权重
	 */
	public static GPUImageFilter getGPUImageFilter(Context context, FilterType type) {
		// A null type throws NullPointerException, because switching on a null enum does.
		switch (type) {
		case GRAYSCALE:
			// All three color channels become the same weighted sum, so pure red (1,0,0) turns
			// into gray 0.299 in each channel, and alpha is kept.
			return new GPUImageColorMatrixFilter(1.0f, new float[] {
					0.299f, 0.587f, 0.114f, 0f,
					0.299f, 0.587f, 0.114f, 0f,
					0.299f, 0.587f, 0.114f, 0f,
					0f, 0f, 0f, 1f });
		case SEPIA:
			return new GPUImageColorMatrixFilter(1.0f, new float[] {
					0.393f, 0.769f, 0.189f, 0f,
					0.349f, 0.686f, 0.168f, 0f,
					0.272f, 0.534f, 0.131f, 0f,
					0f, 0f, 0f, 1f });
		case WARM:
			return new GPUImageColorMatrixFilter(1.0f, new float[] {
					1.15f, 0f, 0f, 0f,
					0f, 1.05f, 0f, 0f,
					0f, 0f, 0.85f, 0f,
					0f, 0f, 0f, 1f });
		case COLD:
			return new GPUImageColorMatrixFilter(1.0f, new float[] {
					0.85f, 0f, 0f, 0f,
					0f, 1.0f, 0f, 0f,
					0f, 0f, 1.15f, 0f,
					0f, 0f, 0f, 1f });
		case NORMAL:
		default:
			return new GPUImageFilter();
		}
	}
}
