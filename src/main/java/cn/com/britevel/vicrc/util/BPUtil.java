/*
 * Draws four-character picture captchas on a 120x48 bitmap. The one shared instance keeps the
 * latest code in a field: createBitmap overwrites it and getCode reads it back. A check must
 * therefore compare input against the code of the image generated most recently.
 */
package cn.com.britevel.vicrc.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：createBitmap 生成新的随机验证码并画成图片，getCode 返回最近一次的验证码
 */
public class BPUtil {

	/**
	 * Fifty-five symbols; the alphabet leaves out 0, 1, I, O, i, l and o.
	 */
	private static final char[] CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz".toCharArray();

	private static final int CODE_LENGTH = 4;

	private static final int WIDTH = 120;

	private static final int HEIGHT = 48;

	private static final int LINE_COUNT = 4;

	private static BPUtil bpUtil;

	private final Random random = new Random();

	private String code = "";

	/**
	 * Created lazily; the lock only guards this creation, not later calls on the instance.
	 */
	public static synchronized BPUtil getInstance() {
		if (bpUtil == null) {
			bpUtil = new BPUtil();
		}
		return bpUtil;
	}

	/**
	 * 生成新的验证码图片
	 */
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 0.6f);
		paint.setFakeBoldText(true);
		// Splits the width into CODE_LENGTH + 1 slots of 120 / 5 = 24 px. Character i starts at
		// 24*i + 12 plus a random 0 to 11, so the first lands in 12 to 23 and the last in 84 to
		// 95, which leaves room on the right for the glyph itself.
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomDarkColor());
			// The baseline is 48 * 0.65 = 31.2 plus a random 0 to 8 (48 / 5 = 9 is the exclusive
			// bound), for text about 28.8 px tall.
			canvas.drawText(String.valueOf(code.charAt(i)), step * i + step / 2 + random.nextInt(step / 2),
					HEIGHT * 0.65f + random.nextInt(HEIGHT / 5), paint);
		}
		// 干扰线
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomDarkColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * 最近一次生成的验证码
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Each channel stays below 160, so strokes stay dark against the light grey background of 238.
	 */
	private int randomDarkColor() {
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
