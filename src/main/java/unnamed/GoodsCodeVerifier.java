/*
 * Recomputes a goods code signature from the goods code's own id and the param with Sign2Utils and
 * compares it with the code the GoodsCode carries, decoding that id from Base64 as UTF-8 on a
 * match.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.tortemex.news2.bean.GoodsCode;
import com.tortemex.signature.v2.Sign2Utils;

import java.io.UnsupportedEncodingException;

public class GoodsCodeVerifier {
    /**
     * 动态商品拿取码验签方法
     *
     * @param goodsCode 商品拿取码
     */
    public boolean verifyGoodsCode(Activity context, String id, String location, String param, GoodsCode goodsCode) {
        boolean verified = false;
        if (!TextUtils.isEmpty(id) && goodsCode != null) {
            try {
                // A null or empty param is signed as the empty string.
                param = TextUtils.isEmpty(param) ? "" : param;
                String goodsCodeData = goodsCode.getCode();//拿下拿取验签码
                String id2 = goodsCode.getId();
                Sign2Utils signUtils = new Sign2Utils();
                // The signature is built from the id inside goodsCode, not from the id argument.
                String codeData = signUtils.getGoodsSign(id2, param);//重新生成拿取验签码

                //验签码一致时，取出base64编码的拿取码并解码
                if (!TextUtils.isEmpty(goodsCodeData) && !TextUtils.isEmpty(codeData) && goodsCodeData.equals(codeData)) {
                    byte[] goodsCodeId2 = android.util.Base64.decode(goodsCode.getId().getBytes(), android.util.Base64.DEFAULT);
                    String goodsCodeId = new String(goodsCodeId2, "UTF-8");
                }

            } catch (UnsupportedEncodingException ignore) {
            }
            verified = true;
        }
        return verified;
    }
}
