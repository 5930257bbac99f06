package com.fendaza.co.aiyuehui.common.helper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the string returned by AliPay.pay(), e.g.
 * "resultStatus={9000};memo={...};result={...}", and turns its status code into a message.
 */
public class AlipayResult {

    private static final Pattern STATUS_PATTERN = Pattern.compile("resultStatus=\\{([^}]*)\\}");

    private static final Map<String, String> sResultStatus = new HashMap<String, String>();

    static {
        sResultStatus.put("9000", "支付成功");
        sResultStatus.put("8000", "正在处理中，请稍后查看支付结果");
        sResultStatus.put("4000", "订单支付失败");
        sResultStatus.put("4001", "订单信息错误");
        sResultStatus.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
        sResultStatus.put("4004", "该用户已解除绑定");
        sResultStatus.put("4005", "绑定失败或没有绑定");
        sResultStatus.put("4006", "订单支付失败");
        sResultStatus.put("4010", "请重新绑定支付宝账户");
        sResultStatus.put("6000", "支付服务正在进行升级操作，请稍后再试");
        sResultStatus.put("6001", "您已取消支付");
        sResultStatus.put("6002", "网络连接出错，请稍后重试");
    }

    private String resultStatus;

    public AlipayResult(String rawResult) {
        if (rawResult != null) {
            Matcher matcher = STATUS_PATTERN.matcher(rawResult);
            if (matcher.find()) {
                resultStatus = matcher.group(1).trim();
            }
        }
    }

    /**
     * @return the message for the status code, or null when the status is missing or unknown
     */
    public String getResult() {
        if (resultStatus == null) {
            return null;
        }
        return sResultStatus.get(resultStatus);
    }
}
