package com.zenvivo.ypd.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The result string of Alipay's PayTask.pay, in the form
 * "resultStatus={9000};memo={...};result={...}". resultStatus "9000" means paid. A part that is
 * missing reads as null.
 */
public class PayResult {

    // A value ends at the "}" that closes the string or comes right before the next ";key={".
    private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher matcher = PART.matcher(rawResult);
        while (matcher.find()) {
            switch (matcher.group(1)) {
                case "resultStatus":
                    resultStatus = matcher.group(2);
                    break;
                case "result":
                    result = matcher.group(2);
                    break;
                case "memo":
                    memo = matcher.group(2);
                    break;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
