/*
 * Holds a price-estimate result: functionID, message, an int code and an untyped status wrap a
 * DataBean with a double estimatedPrice and one TemplateParamBean. All members are plain fields
 * behind getters and setters, and the class computes nothing, so estimatedPrice is only what was
 * set and is never derived from the template fields.
 */
package post.cn.zoomshare.bean;

public class EstimatedPriceCityBean {
    private String functionID;
    private String message;
    private int code;
    /**
     * Typed Object, so it can hold a String, a number, another object or null; callers must check
     * the runtime type before casting.
     */
    private Object status;
    private DataBean data;

    public String getFunctionID() {
        return functionID;
    }

    public void setFunctionID(String functionID) {
        this.functionID = functionID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Primitive double, so an unset price reads 0.0, the same as a price set to zero.
         */
        private double estimatedPrice;
        private TemplateParamBean templateParam;

        public double getEstimatedPrice() {
            return estimatedPrice;
        }

        public void setEstimatedPrice(double estimatedPrice) {
            this.estimatedPrice = estimatedPrice;
        }

        public TemplateParamBean getTemplateParam() {
            return templateParam;
        }

        public void setTemplateParam(TemplateParamBean templateParam) {
            this.templateParam = templateParam;
        }

        /**
         * The weight and freight fields are Strings while isStartContain and isEndContain are ints
         * that default to 0; nothing here checks that startKilogram is below endKilogram or that
         * either parses as a number.
         */
        public static class TemplateParamBean {
            private String sectionParam;
            private String startKilogram;
            private int isStartContain;
            private String endKilogram;
            private int isEndContain;
            private String basedFreight;
            private String increaseWeight;

            public String getSectionParam() {
                return sectionParam;
            }

            public void setSectionParam(String sectionParam) {
                this.sectionParam = sectionParam;
            }

            public String getStartKilogram() {
                return startKilogram;
            }

            public void setStartKilogram(String startKilogram) {
                this.startKilogram = startKilogram;
            }

            public int getIsStartContain() {
                return isStartContain;
            }

            public void setIsStartContain(int isStartContain) {
                this.isStartContain = isStartContain;
            }

            public String getEndKilogram() {
                return endKilogram;
            }

            public void setEndKilogram(String endKilogram) {
                this.endKilogram = endKilogram;
            }

            public int getIsEndContain() {
                return isEndContain;
            }

            public void setIsEndContain(int isEndContain) {
                this.isEndContain = isEndContain;
            }

            public String getBasedFreight() {
                return basedFreight;
            }

            public void setBasedFreight(String basedFreight) {
                this.basedFreight = basedFreight;
            }

            public String getIncreaseWeight() {
                return increaseWeight;
            }

            public void setIncreaseWeight(String increaseWeight) {
                this.increaseWeight = increaseWeight;
            }
        }
    }
}
