// Stand-in for GPUImage's colour-matrix filter: applied on the CPU, pixel by pixel.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * colorMatrix is 4x4, row by row: output channel i (r, g, b, a) = sum over j of colorMatrix[i*4+j]
 * times input channel j, channels from 0 to 1; the result is mixed with the input by intensity
 * (0 keeps the input, 1 is the matrix alone).
 */
public class GPUImageColorMatrixFilter extends GPUImageFilter {
	private final float intensity;
	private final float[] colorMatrix;

	public GPUImageColorMatrixFilter(float intensity, float[] colorMatrix) {
		this.intensity = intensity;
		this.colorMatrix = colorMatrix.clone();
	}

	@Override
	Bitmap apply(Bitmap source) {
		Bitmap out = super.apply(source);
		int w = out.getWidth(), h = out.getHeight();
		int[] px = new int[w * h];
		out.getPixels(px, 0, w, 0, 0, w, h);
		float[] in = new float[4];
		for (int p = 0; p < px.length; p++) {
			int c = px[p];
			in[0] = ((c >> 16) & 0xff) / 255f;
			in[1] = ((c >> 8) & 0xff) / 255f;
			in[2] = (c & 0xff) / 255f;
			in[3] = (c >>> 24) / 255f;
			int[] o = new int[4];
			for (int i = 0; i < 4; i++) {
				float v = 0;
				for (int j = 0; j < 4; j++) {
					v += colorMatrix[i * 4 + j] * in[j];
				}
				v = in[i] + (v - in[i]) * intensity;
				o[i] = Math.round(Math.max(0f, Math.min(1f, v)) * 255);
			}
			px[p] = (o[3] << 24) | (o[0] << 16) | (o[1] << 8) | o[2];
		}
		out.setPixels(px, 0, w, 0, 0, w, h);
		return out;
	}
}
