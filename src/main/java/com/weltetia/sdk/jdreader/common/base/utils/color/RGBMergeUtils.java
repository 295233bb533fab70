package com.weltetia.sdk.jdreader.common.base.utils.color;

/**
 * Blends two "#RRGGBB" colours by weighting each channel of both inputs and adding them.
 */
public class RGBMergeUtils {

		public String mergeRGB(String rgb1, String rgb2) {
			RGB v1 = Converter.toRGB(rgb1);
			RGB v2 = Converter.toRGB(rgb2);
			RGB rgb = new RGB();
			// Each channel becomes (int)(a*0.7 + b*0.3), e.g. 100 and 50 give (int)(70.0+15.0) =
			// 85. The weights sum to 1, so two channels of 0..255 stay within 0..255.
			rgb.red = (int) (v1.red * SCALE_ONE + v2.red * SCALE_TWO);
			rgb.green = (int) (v1.green * SCALE_ONE + v2.green * SCALE_TWO);
			rgb.blue = (int) (v1.blue * SCALE_ONE + v2.blue * SCALE_TWO);
			return Converter.toHEX(rgb);
		}
		/**
		 * 缩放比例
		 */
		private static final double SCALE_ONE = 0.7;
		private static final double SCALE_TWO = 0.3;

	}
