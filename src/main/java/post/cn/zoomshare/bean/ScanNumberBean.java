/*
 * Mutable record for one item, with string details and two boolean flags, select and showEdit,
 * that callers flip through setters. Every accessor reads or writes its field directly, with no
 * validation.
 */
package post.cn.zoomshare.bean;

public class ScanNumberBean {
    private String cause;
    /**
     * cause and err sit side by side. Both stay null unless set, so a null check cannot tell an
     * unset value from one set back to null.
     */
    private String err;
    private String id;
    private String numbers;
    private String pname;
    /**
     * Starts false, like showEdit, until its setter runs; both boolean getters use the is prefix
     * instead of get.
     */
    private boolean select;
    private String sendId;
    private boolean showEdit;
    /**
     * Size and weight are free text. Comparing or summing them needs parsing first, with null
     * handled by the caller.
     */
    private String size;
    private String waybillType;
    private String weight;

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public boolean isShowEdit() {
        return showEdit;
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getWaybillType() {
        return waybillType;
    }

    public void setWaybillType(String waybillType) {
        this.waybillType = waybillType;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
