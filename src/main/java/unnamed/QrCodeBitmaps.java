/*
 * Renders text as a QR code bitmap with ZXing. The content is encoded as UTF-8 at the highest
 * error-correction level into a BitMatrix of the requested size. That matrix is copied pixel by
 * pixel into an ARGB_8888 bitmap, with dark modules in opaque black and light ones in opaque
 * white. Both methods return null for null or empty content or when encoding throws
 * WriterException, and the second also passes a quiet-zone margin.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QrCodeBitmaps {
	/**
	 * 
	 * @param content
	 *            二维码字符串
	 * @param widthPix
	 *            图片宽度
	 * @param heightPix
	 *            图片高度
	 * @return a bitmap of 2-dimensional barcode
	 * */
	public static Bitmap encodeQrCode(String content, int widthPix,
			int heightPix) {
		// Stays null if encoding throws, so the caller gets null rather than an exception.
		Bitmap bitmap = null;

		try {
			if (content == null || "".equals(content)) {
				return null;
			}
			// 配置参数
			Map<EncodeHintType, Object> hints = new HashMap<>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
			// 容错级别
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

			// 生成矩阵
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix bitMatrix = writer.encode(
					content, BarcodeFormat.QR_CODE,
					widthPix, heightPix, hints);
			// The buffer is row-major: pixel (x, y) sits at y * widthPix + x, so with widthPix 200
			// the point (3, 2) is index 403.
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * widthPix + x] = 0xff000000;
					} else {
						pixels[y * widthPix + x] = 0xffffffff;
					}
				}
			}

			bitmap = Bitmap.createBitmap(widthPix, heightPix,
					Bitmap.Config.ARGB_8888);
			// The stride widthPix matches the row length used when filling the buffer.
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public static Bitmap encodeQrCodeWithMargin(String content, int widthPix,
								 int heightPix, int margin) {
		Bitmap bitmap = null;

		try {
			if (content == null || "".equals(content)) {
				return null;
			}
			// 配置参数
			Map<EncodeHintType, Object> hints = new HashMap<>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
			// 容错级别
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// The margin is handed to ZXing as the quiet-zone width around the code, counted in
			// modules; the first method omits it, so ZXing's default applies there.
			hints.put(EncodeHintType.MARGIN, margin);

			// 生成矩阵
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix bitMatrix = writer.encode(
					content, BarcodeFormat.QR_CODE,
					widthPix, heightPix, hints);
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * widthPix + x] = 0xff000000;
					} else {
						pixels[y * widthPix + x] = 0xffffffff;
					}
				}
			}

			bitmap = Bitmap.createBitmap(widthPix, heightPix,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
}
