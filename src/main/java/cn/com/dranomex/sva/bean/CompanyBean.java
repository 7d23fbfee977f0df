/*
 * Pairs a company id with its display name: the spinner shows the name, and the chosen bean's
 * getId gives the id.
 */
package cn.com.dranomex.sva.bean;

/**
 * A company of user/companyList, offered in the register form.
 */
public class CompanyBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The register spinner shows each company by this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
