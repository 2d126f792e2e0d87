package unnamed;

public class UrlConstants {
    /**
     * 使用帮助：与隐私、用户协议页面放在同一目录下
     */
    public static String getHelpUrl() {
        String agreementUrl = AppPaths.INSTANCE.getUserAgreementUrl();
        return agreementUrl.substring(0, agreementUrl.lastIndexOf('/') + 1) + "self-help.html";
    }
}
