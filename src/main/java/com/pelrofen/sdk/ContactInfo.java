/*
 * Walks the engine's items once, in order, and turns each into a typed ContactItem appended to
 * items. Name, company and address items are grouped by holding the current group and, for
 * companies and addresses, starting a new one when a part repeats, so the result depends on the
 * order in which the engine reports items. The raw engine result is kept beside the list for
 * getBcrResult and getFeature.
 */
package com.pelrofen.sdk;

import android.provider.ContactsContract;

import com.pelrofen.nativelib.BCREngine;

import java.util.ArrayList;

/**
 * A recognised card as contact items. The engine's items (BCREngine.AttrbStyle_*) are turned into
 * the item types below: the name parts go into one NameItem, each company with its department and
 * job title into a CompanyItem, a postcode into the address before it; phones carry the
 * ContactsContract Phone.TYPE_* as subType.
 */
public class ContactInfo {
    public static final int TYPE_NAME = 1;
    public static final int TYPE_EMAIL = 2;
    public static final int TYPE_PHONE = 3;
    public static final int TYPE_COMPANY = 4;
    public static final int TYPE_ADDRESS = 5;
    public static final int TYPE_WEB = 6;
    public static final int TYPE_IM = 7;
    public static final int TYPE_SNS = 9;
    public static final int TYPE_NICKNAME = 11;
    public static final int TYPE_COMPANY_NUM = 14;

    /**
     * Filled only by the constructor, in the engine's order; empty for a null result or a null
     * item array.
     */
    public ArrayList<ContactItem> items = new ArrayList<ContactItem>();

    /**
     * Kept as given, possibly null; getFeature reads its feature field.
     */
    private final BCREngine.Result bcrResult;

    public ContactInfo(BCREngine.Result result) {
        this.bcrResult = result;
        if (result == null || result.items == null) {
            return;
        }
        // The groups being filled: all name parts share one NameItem, while company and address
        // groups are replaced when a part repeats.
        NameItem name = null;
        CompanyItem company = null;
        AddressItem address = null;
        for (BCREngine.ResultItem it : result.items) {
            // Only null content is skipped; content that trims to empty still becomes an item,
            // unlike in the vCard builder.
            if (it == null || it.Content == null) {
                continue;
            }
            String content = it.Content.trim();
            switch (it.AttrbStyle) {
                case BCREngine.AttrbStyle_NAME:
                case BCREngine.AttrbStyle_FIRST_NAME:
                case BCREngine.AttrbStyle_LAST_NAME:
                    // Name items of every kind go into the first NameItem, which keeps its place
                    // in items even when later name parts arrive after other items.
                    if (name == null) {
                        name = new NameItem();
                        items.add(name);
                    }
                    name.setPart(it.AttrbStyle, content);
                    break;
                case BCREngine.AttrbStyle_WORKTEL:
                    items.add(new PhoneItem(ContactsContract.CommonDataKinds.Phone.TYPE_WORK, "WORK", content));
                    break;
                case BCREngine.AttrbStyle_HOMETEL:
                    items.add(new PhoneItem(ContactsContract.CommonDataKinds.Phone.TYPE_HOME, "HOME", content));
                    break;
                case BCREngine.AttrbStyle_FAX:
                    items.add(new PhoneItem(ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK, "WORKFAX", content));
                    break;
                case BCREngine.AttrbStyle_MOBILE:
                    items.add(new PhoneItem(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, "CELL", content));
                    break;
                case BCREngine.AttrbStyle_EMAIL:
                    items.add(new EmailItem("WORK", content));
                    break;
                case BCREngine.AttrbStyle_WEB:
                    items.add(new WebItem("WORK", content));
                    break;
                case BCREngine.AttrbStyle_COMPANY:
                case BCREngine.AttrbStyle_DEPARTMENT:
                case BCREngine.AttrbStyle_JOBTITLE:
                    // A part that the current group already holds starts a new CompanyItem.
                    // Example: COMPANY A, JOBTITLE T, COMPANY B, DEPARTMENT D give {A, T} and {B,
                    // D}, while DEPARTMENT D before COMPANY A still gives one item {A, D}.
                    if (company == null || company.has(it.AttrbStyle)) {
                        company = new CompanyItem();
                        items.add(company);
                    }
                    company.setPart(it.AttrbStyle, content);
                    break;
                case BCREngine.AttrbStyle_ADDRESS:
                    // Each ADDRESS starts a new item, so it can receive only postcodes that come
                    // after it.
                    address = new AddressItem(content);
                    items.add(address);
                    break;
                case BCREngine.AttrbStyle_POSTCODE:
                    // A postcode attaches to the latest address unless that address already has
                    // one; ADDRESS X, POSTCODE P1, POSTCODE P2 give X with P1 and an item without
                    // an address holding P2, and a postcode with no address before it behaves the
                    // same way.
                    if (address == null || address.postCode.length() > 0) {
                        address = new AddressItem("");
                        items.add(address);
                    }
                    address.postCode = content;
                    break;
                case BCREngine.AttrbStyle_IM:
                    items.add(new IMItem(label(it), content));
                    break;
                case BCREngine.AttrbStyle_SNS:
                    items.add(new SNSItem(label(it), content));
                    break;
                case BCREngine.AttrbStyle_OTHERNAME:
                    items.add(new NickNameItem(content));
                    break;
                case BCREngine.AttrbStyle_COMPANY_REGISTER_CODE:
                    items.add(new CompanyNumItem(content));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An IM/SNS item is labelled with the first extra the engine attached to it, if any.
     */
    private static String label(BCREngine.ResultItem it) {
        return it.extraData != null && it.extraData.length > 0 && it.extraData[0] != null ? it.extraData[0] : "";
    }

    public byte[] getFeature() {
        // Null when the result itself was null; otherwise the result's feature array as held,
        // which this code does not copy.
        return bcrResult == null ? null : bcrResult.feature;
    }

    public BCREngine.Result getBcrResult() {
        return bcrResult;
    }

    /**
     * Base of every item: type is one of the TYPE_ constants, subType stays 0 except for phones,
     * and value and label start as empty strings until a subclass sets them.
     */
    public static class ContactItem {
        public int type;
        public int subType;
        String value = "";
        String label = "";

        ContactItem(int type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }

        public int getSubType() {
            return subType;
        }

        @Override
        public String toString() {
            // Example: a work phone prints its type, a slash, its Phone.TYPE_WORK value, then
            // "WORK: " and the number.
            return type + "/" + subType + " " + label + ": " + getValue();
        }
    }

    public static class NameItem extends ContactItem {
        String firstName = "";
        String middleName = "";
        String lastName = "";

        NameItem() {
            super(TYPE_NAME);
        }

        /**
         * A whole name fills the parts still empty: "John Paul Smith" gives first "John", middle
         * "Paul", last "Smith"; a name without spaces is kept as the first name.
         */
        void setPart(int attrbStyle, String content) {
            // Explicit first and last names always overwrite, even those split from an earlier
            // whole name, so NAME "John Paul Smith" followed by LAST_NAME "Smithe" gives last name
            // "Smithe" with middle name still "Paul".
            if (attrbStyle == BCREngine.AttrbStyle_FIRST_NAME) {
                firstName = content;
            } else if (attrbStyle == BCREngine.AttrbStyle_LAST_NAME) {
                lastName = content;
            } else {
                value = content;
                // The whole name is split only when neither part was set yet; the caller has
                // trimmed the content, so the split has no empty leading part, and empty content
                // gives first name "".
                if (firstName.length() == 0 && lastName.length() == 0) {
                    String[] parts = content.split("\\s+");
                    firstName = parts[0];
                    if (parts.length > 1) {
                        lastName = parts[parts.length - 1];
                        StringBuilder middle = new StringBuilder();
                        for (int i = 1; i < parts.length - 1; i++) {
                            middle.append(middle.length() > 0 ? " " : "").append(parts[i]);
                        }
                        middleName = middle.toString();
                    }
                }
            }
        }

        @Override
        public String getValue() {
            // The whole name wins; otherwise first and last are joined and trimmed without the
            // middle name, so a lone last name "Lee" gives "Lee".
            if (value.length() > 0) {
                return value;
            }
            return (firstName + " " + lastName).trim();
        }

        public String getFirstName() {
            return firstName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getLastName() {
            return lastName;
        }
    }

    public static class NickNameItem extends ContactItem {
        NickNameItem(String value) {
            super(TYPE_NICKNAME);
            this.value = value;
        }
    }

    public static class CompanyNumItem extends ContactItem {
        CompanyNumItem(String value) {
            super(TYPE_COMPANY_NUM);
            this.value = value;
        }
    }

    public static class PhoneItem extends ContactItem {
        PhoneItem(int subType, String label, String value) {
            super(TYPE_PHONE);
            this.subType = subType;
            this.label = label;
            this.value = value;
        }
    }

    public static class EmailItem extends ContactItem {
        EmailItem(String label, String value) {
            super(TYPE_EMAIL);
            this.label = label;
            this.value = value;
        }
    }

    public static class WebItem extends ContactItem {
        WebItem(String label, String value) {
            super(TYPE_WEB);
            this.label = label;
            this.value = value;
        }
    }

    public static class SNSItem extends ContactItem {
        SNSItem(String label, String value) {
            super(TYPE_SNS);
            this.label = label;
            this.value = value;
        }
    }

    public static class IMItem extends ContactItem {
        IMItem(String label, String value) {
            super(TYPE_IM);
            this.label = label;
            this.value = value;
        }
    }

    public static class CompanyItem extends ContactItem {
        String company = "";
        String department = "";
        String title = "";

        CompanyItem() {
            super(TYPE_COMPANY);
            this.label = "WORK";
        }

        /**
         * Any style other than COMPANY or DEPARTMENT is checked against the title, which is how
         * JOBTITLE is handled.
         */
        boolean has(int attrbStyle) {
            if (attrbStyle == BCREngine.AttrbStyle_COMPANY) {
                return company.length() > 0;
            } else if (attrbStyle == BCREngine.AttrbStyle_DEPARTMENT) {
                return department.length() > 0;
            }
            return title.length() > 0;
        }

        /**
         * Overwrites the slot without checking; the constructor calls has first, so it never
         * overwrites an occupied slot.
         */
        void setPart(int attrbStyle, String content) {
            if (attrbStyle == BCREngine.AttrbStyle_COMPANY) {
                company = content;
            } else if (attrbStyle == BCREngine.AttrbStyle_DEPARTMENT) {
                department = content;
            } else {
                title = content;
            }
        }

        @Override
        public String getValue() {
            // Only the company name is the item's value; department and title are read through
            // their own getters.
            return company;
        }

        public String getCompany() {
            return company;
        }

        public String getDepartment() {
            return department;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * The engine gives an address as one line; it is kept whole in address (and street).
     */
    public static class AddressItem extends ContactItem {
        String country = "";
        String province = "";
        String city = "";
        String street;
        String postCode = "";
        String address;

        /**
         * Street and address get the same text; an item made only for a postcode has both empty.
         */
        AddressItem(String address) {
            super(TYPE_ADDRESS);
            this.label = "WORK";
            this.address = address;
            this.street = address;
        }

        @Override
        public String getValue() {
            return address;
        }

        public String getCountry() {
            return country;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getStreet() {
            return street;
        }

        public String getPostCode() {
            return postCode;
        }

        public String getAddress() {
            return address;
        }
    }
}
