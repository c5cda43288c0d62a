/*
 * Plain value holder that parse_companies fills from one element of the backend's company list,
 * with every field given as text.
 */
package com.example.user.driveyes.models;

/**
 * A company as the company list shows it.
 */
public class Company {
    /**
     * When built by parse_companies, missing or null JSON fields arrive here as empty strings,
     * because the parser reads them through Utils.text.
     */
    String companyId, brandName, companyType, imageUrl, comment, phone;

    public Company(String companyId, String brandName, String companyType, String imageUrl, String comment, String phone) {
        this.companyId = companyId;
        this.brandName = brandName;
        this.companyType = companyType;
        this.imageUrl = imageUrl;
        this.comment = comment;
        this.phone = phone;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCompanyType() {
        return companyType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getComment() {
        return comment;
    }
}
