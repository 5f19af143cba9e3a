/*
 * Converts 0–255 RGB components to hue in degrees plus saturation and brightness in 0–1, returned
 * as {hue, saturation, brightness}.
 */
package com.obrevio.calenmob.utils;

import java.util.Arrays;

public class ColorUtil {
	
	public static float[] rgb2hsb(int rgbR, int rgbG, int rgbB) {
		assert (rgbR >= 0 && rgbR <= 255);
		assert (rgbG >= 0 && rgbG <= 255);
		assert (rgbB >= 0 && rgbB <= 255);
		
		int rgb[] = {rgbR, rgbG, rgbB};
		Arrays.sort(rgb);
		int max = rgb[2];
		int min = rgb[0];
		
		float hsbB = max / 255.0f;
		float hsbS = max == 0 ? 0 : (float) (max - min) / max;
		float hsbH = 0f;
		
		// 灰色没有色相，保持为0
		if(max == min) {
			hsbH = 0f;
		} else if(max == rgbR && rgbG >= rgbB) {
			// E.g. (255, 128, 0): max 255, min 0, so hue = 128 * 60 / 255 ≈ 30.1 and saturation =
			// brightness = 1.
			hsbH = (rgbG - rgbB) * 60f / (max - min) + 0;
		} else if(max == rgbR && rgbG < rgbB) {
			// Adding 360 keeps hue non-negative: (255, 0, 128) gives -30.1 + 360 = 329.9.
			hsbH = (rgbG - rgbB) * 60f/ (max - min) + 360;
		} else if(max == rgbG) {
			hsbH = (rgbB - rgbR) * 60f/ (max - min) + 120;
		} else if(max == rgbB) {
			hsbH = (rgbR - rgbG) * 60f/ (max - min) + 240;
		}
		
		return new float[] {hsbH, hsbS, hsbB};
	}
	
	
}
