package com.drateria.sdk.model.biometrics.packaging;

public interface IBiometricFormats {

    /**
     * The format captured templates are exported in; the code is what the capture config sends.
     */
    enum TemplateFormat {
        FORMAT_JSON(0);

        private final int code;

        TemplateFormat(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
