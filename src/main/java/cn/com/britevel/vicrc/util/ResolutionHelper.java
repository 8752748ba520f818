/*
 * Scales design-size values to this screen by the ratio of the stored screen size to the design
 * size.
 */
package cn.com.britevel.vicrc.util;

/**
 * 分辨率适配：把按 Constants.LOCAL_MOBILE_WIDTH x LOCAL_MOBILE_HEIGHT 设计的尺寸换算成本机像素
 */
public class ResolutionHelper {

	/**
	 * Starting from the design size gives a ratio of about 1 until setWidthPixelsHeightPixels
	 * runs, so early calls return roughly their input.
	 */
	private static int widthPixels = (int) Constants.LOCAL_MOBILE_WIDTH;

	private static int heightPixels = (int) Constants.LOCAL_MOBILE_HEIGHT;

	/**
	 * 记录本机屏幕的宽高（欢迎页启动时调用）
	 */
	public static void setWidthPixelsHeightPixels(int width, int height) {
		widthPixels = width;
		heightPixels = height;
	}

	/**
	 * 设计宽度换算为本机像素
	 */
	public static int rTgetWidth(int width) {
		// Multiplies before dividing: with a design width of 720 and a 1080-px screen, 100 becomes
		// 100 * 1080 / 720 = 150, with the result truncated.
		return (int) (width * widthPixels / Constants.LOCAL_MOBILE_WIDTH);
	}

	/**
	 * 设计高度换算为本机像素
	 */
	public static int rTgetHeight(int height) {
		return (int) (height * heightPixels / Constants.LOCAL_MOBILE_HEIGHT);
	}
}
