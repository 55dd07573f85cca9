/*
 * Reads the device's contacts through a ContentResolver and turns each row of the Contacts table
 * into one object. Both methods walk the contact cursor once and, for each contact id, run further
 * queries on the phone, email and organization data, closing each sub-cursor before opening the
 * next. getAllContacts also queries websites and postal addresses, copies every non-empty entry
 * into typed lists on a Contact and translates Android type codes into EntityType labels.
 * getAllContacts2 keeps only the first mobile number, first email and first organization on a
 * Contact2. That costs five extra queries per contact in getAllContacts and three in
 * getAllContacts2.
 */
package com.elsato.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so one instance can serve any number of calls to getAllContacts.
 */
public class ContactUtil {

    /**
     * 查询联系人数据
     *
     * @param cr 内容解析器
     * @return 联系人列表，没有联系人时返回 null
     */
    public List<Contact> getAllContacts(ContentResolver cr) {
        // Only the id and display name are read from the Contacts table; the id keys every
        // per-kind query below.
        String[] projection = new String[]{
                ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};

        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, null);
        // moveToFirst is false when the query has no rows, which skips the loop and leads to the
        // final close and a null return rather than an empty list.
        if (cursor.moveToFirst()) {
            List<Contact> list = new ArrayList<>();

            do {

                // Fresh lists for each contact keep one contact's entries out of the next; each
                // list reaches the contact only through its setter after a query that returned
                // rows.
                Contact contact = new Contact();
                List<ContactEmail> emails = new ArrayList<>();
                List<ContactOrganization> organizations = new ArrayList<>();
                List<ContactPhone> phones = new ArrayList<>();
                List<ContactStructedPostal> structedPostals = new ArrayList<>();
                List<ContactWebsite> websites = new ArrayList<>();

                // The id is a long spliced straight into the phone, email and postal selections,
                // while the website and organization queries pass it as a bound ? argument.
                long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                //2.联系人的姓名
                String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                contact.setDisplayName(displayName);


                //4.根据联系人的Id 联系人的电话号码
                String[] phones_projection = new String[]{
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE
                };

                // data2 is the column behind Phone.TYPE, so rows arrive with larger type codes
                // first and the phones list keeps that order.
                Cursor phones_cursor = cr.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        phones_projection,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, "data2 DESC ");

                // With no rows setPhones is never called and the contact's phones stay null; with
                // rows that are all blank it still receives an empty list.
                if (phones_cursor.getCount() > 0) {
                    while (phones_cursor.moveToNext()) {

                        String phoneNumber = phones_cursor.getString(phones_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // A blank number skips the row before its type is read, so it never enters
                        // the list.
                        if (TextUtils.isEmpty(phoneNumber))
                            continue;
                        int phoneType = phones_cursor.getInt(phones_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        ContactPhone phoneEntity = new ContactPhone();
                        // Starting from OTHER means any code not matched below, such as TYPE_OTHER
                        // or a custom type, keeps that label, while each matched code gets its
                        // own, e.g. TYPE_WORK_MOBILE becomes workmobile.
                        String type = EntityType.OTHER;

                        switch (phoneType) {
                            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                type = EntityType.HOMETEL;
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                type = EntityType.MOBILE;
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                type = EntityType.WORKTEL;
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                                type = EntityType.WORKFAX;
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                                type = EntityType.HOMEFAX;
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                                type = EntityType.COMPANYTEL;
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                                type = EntityType.WORKMOBILE;
                                break;
                            default:
                                break;
                        }

                        phoneEntity.setType(type);
                        phoneEntity.setValue(phoneNumber);
                        phones.add(phoneEntity);

                    }

                    contact.setPhones(phones);

                }
                // Closed after the loop whether or not rows existed, before the email query opens
                // the next cursor.
                phones_cursor.close();

                // 取得邮箱(可能存在多个邮箱)
                Cursor emailcur = cr.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        new String[]{
                                ContactsContract.CommonDataKinds.Email.DATA,
                                ContactsContract.CommonDataKinds.Email.TYPE},
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID
                                + " = " + contactId, null, null);
                if (emailcur.getCount() > 0) {
                    while (emailcur.moveToNext()) {
                        String email = emailcur
                                .getString(emailcur
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        if (TextUtils.isEmpty(email))
                            continue;
                        int emailtype = emailcur.getInt(emailcur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));

                        ContactEmail emailsEntity = new ContactEmail();
                        // Email types other than home and work are stored as other, keeping the
                        // address.
                        switch (emailtype) {

                            case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                                emailsEntity.setType(EntityType.HOME);
                                emailsEntity.setValue(email);
                                break;
                            case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                                emailsEntity.setType(EntityType.WORK);
                                emailsEntity.setValue(email);
                                break;
                            case ContactsContract.CommonDataKinds.Email.TYPE_OTHER:
                            default:
                                emailsEntity.setType(EntityType.OTHER);
                                emailsEntity.setValue(email);
                                break;
                        }

                        emails.add(emailsEntity);
                    }

                    // Same rule as for phones: null with no rows, possibly empty when every
                    // address was blank.
                    contact.setEmails(emails);
                }
                emailcur.close();

                //查询网站信息
                String where = ContactsContract.CommonDataKinds.Website.CONTACT_ID + " = ? AND "
                        + ContactsContract.Data.MIMETYPE + " = ?";
                String[] websiteWhereParams = new String[]{String.valueOf(contactId),
                        ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE};

                Cursor websiteCur = cr.query(ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Website.DATA,
                                ContactsContract.CommonDataKinds.Website.TYPE}, where, websiteWhereParams, null);

                if (websiteCur.getCount() > 0) {

                    while (websiteCur.moveToNext()) {

                        String website = websiteCur.getString(websiteCur.getColumnIndex(ContactsContract.CommonDataKinds.Website.DATA));
                        if (TextUtils.isEmpty(website))
                            continue;
                        int websitetype = websiteCur.getInt(websiteCur
                                .getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));
                        ContactWebsite websitesEntity = new ContactWebsite();
                        // Only home, work and other are matched; any other website type code
                        // leaves setType uncalled, yet the address is still stored below.
                        switch (websitetype) {

                            case ContactsContract.CommonDataKinds.Website.TYPE_HOME:
                                websitesEntity.setType(EntityType.HOME);
                                break;
                            case ContactsContract.CommonDataKinds.Website.TYPE_WORK:
                                websitesEntity.setType(EntityType.WORK);
                                break;
                            case ContactsContract.CommonDataKinds.Website.TYPE_OTHER:
                                websitesEntity.setType(EntityType.OTHER);
                                break;
                        }
                        websitesEntity.setValue(website);
                        websites.add(websitesEntity);
                    }

                    contact.setWebsites(websites);

                }
                websiteCur.close();

                // A null projection returns every column, and street, city, region, postcode,
                // country and type are then looked up by name.
                Cursor structedPostal_cursor = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + contactId, null, null);
                if (structedPostal_cursor.getCount() > 0) {

                    while (structedPostal_cursor.moveToNext()) {
                        String street = structedPostal_cursor.getString(structedPostal_cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET)); // 取得联系人街道

                        String city = structedPostal_cursor.getString(structedPostal_cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY)); // 取得联系人城市

                        String region = structedPostal_cursor.getString(structedPostal_cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION)); // 取得联系人省份

                        String postalCode = structedPostal_cursor.getString(structedPostal_cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE)); // 取得联系人邮编

                        String country = structedPostal_cursor.getString(structedPostal_cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY)); // 取得联系人国家

                        int addrtype = structedPostal_cursor.getInt(structedPostal_cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE)); // 取得联系人地址类型


                        ContactStructedPostal structedPostalData = new ContactStructedPostal();

                        // Null parts become empty strings so the concatenation and the emptiness
                        // test below never see null.
                        street = (street == null) ? "" : street;
                        city = (city == null) ? "" : city;
                        country = (country == null) ? "" : country;
                        postalCode = (postalCode == null) ? "" : postalCode;
                        region = (region == null) ? "" : region;
                        // 取得联系人地址

                        structedPostalData.setStreet(street);
                        structedPostalData.setCity(city);
                        structedPostalData.setCountry(country);
                        structedPostalData.setPostcode(postalCode);
                        structedPostalData.setRegion(region);
                        // City and street are joined with no separator, e.g. city "Lyon" and
                        // street "Rue A" give "LyonRue A"; region, country and postcode are left
                        // out.
                        structedPostalData.setAddress(city+street);

                        // The row is skipped only when street, city, region and country are all
                        // empty; postcode is not tested, so a row holding only a postcode is
                        // dropped.
                        if(TextUtils.isEmpty(street)&&TextUtils.isEmpty(city)&&TextUtils.isEmpty(region)&&TextUtils.isEmpty(country))
                            continue;

                        // As with websites, a type code other than home, work or other leaves
                        // setType uncalled.
                        switch (addrtype) {
                            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:
                                structedPostalData.setType(EntityType.HOME);
                                break;
                            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
                                structedPostalData.setType(EntityType.WORK);
                                break;
                            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER:
                                structedPostalData.setType(EntityType.OTHER);
                                break;

                        }
                        structedPostals.add(structedPostalData);
                    }

                    contact.setStructedPostals(structedPostals);

                }

                structedPostal_cursor.close();

                // The same MIME type filtering as for websites, here keeping only organization
                // rows.
                String organizationWhere = ContactsContract.CommonDataKinds.Organization.CONTACT_ID + " = ? AND "
                        + ContactsContract.Data.MIMETYPE + " = ?";
                String[] organizationWhereParams = new String[]{String.valueOf(contactId),
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};

                Cursor organizationscur = cr
                        .query(ContactsContract.Data.CONTENT_URI, null,
                                organizationWhere, organizationWhereParams, null);
                if (organizationscur.getCount() > 0) {

                    while (organizationscur.moveToNext()) {
                        // 取得公司名
                        String company = organizationscur
                                .getString(organizationscur
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
                        // 取得部门
                        String deparment = organizationscur.getString(organizationscur
                                .getColumnIndex(ContactsContract.CommonDataKinds.Organization.DEPARTMENT));
                        // 取得职位
                        String position = organizationscur
                                .getString(organizationscur
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
                        int type_origanation = organizationscur.getInt(organizationscur
                                .getColumnIndex(ContactsContract.CommonDataKinds.Organization.TYPE));
                        ContactOrganization organization = new ContactOrganization();

                        // Null company, department or title become empty strings before they are
                        // stored.
                        company = company == null ? "" : company;
                        deparment = deparment == null ? "" : deparment;
                        position = position == null ? "" : position;
                        organization.setCompany(company);
                        organization.setDepartment(deparment);
                        organization.setPosition(position);
                        // TYPE_OTHER and TYPE_CUSTOM both map to COMPANYOTHER and TYPE_WORK to
                        // COMPANY; any other code leaves setType uncalled.
                        switch (type_origanation) {
                            case ContactsContract.CommonDataKinds.Organization.TYPE_OTHER:
                                organization.setType(EntityType.COMPANYOTHER);
                                break;

                            case ContactsContract.CommonDataKinds.Organization.TYPE_WORK:
                                organization.setType(EntityType.COMPANY);
                                break;
                            case ContactsContract.CommonDataKinds.Organization.TYPE_CUSTOM:
                                organization.setType(EntityType.COMPANYOTHER);
                                break;
                        }

                        // Organization rows are never skipped, so every returned row adds one
                        // entry even when all three fields are empty.
                        organizations.add(organization);
                    }
                    contact.setOrganizations(organizations);
                }

                organizationscur.close();

                // The contact is added even when every sub-query came back empty, so each Contacts
                // row yields exactly one entry.
                list.add(contact);

            } while (cursor.moveToNext());
            // The main cursor closes only after all its rows are read; every sub-cursor was
            // already closed inside the loop.
            cursor.close();

            return list;
        }

        // Reached only when the Contacts query had no rows.
        cursor.close();
        return null;
    }


    /**
     * 获取联系人（仅包含姓名、手机号、邮箱、公司和职位）
     *
     * @param cr 内容解析器
     * @return 联系人列表，没有联系人时返回 null
     */
    public static List<Contact2> getAllContacts2(ContentResolver cr) {
        // Same outer walk as getAllContacts, but static and storing one value per field instead of
        // lists.
        String[] projection = new String[]{
                ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};

        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, null);
        if (cursor.moveToFirst()) {
            List<Contact2> list = new ArrayList<>();

            do {

                Contact2 contact = new Contact2();

                long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                //2.联系人的姓名
                String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                contact.setDisplayName(displayName);


                //4.根据联系人的Id 联系人的电话号码
                String[] phones_projection = new String[]{
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE
                };

                // Same query and data2 descending order as in getAllContacts, so among several
                // mobile rows the one taken is the first in that order.
                Cursor phones_cursor = cr.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        phones_projection,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, "data2 DESC ");

                if (phones_cursor.getCount() > 0) {
                    while (phones_cursor.moveToNext()) {

                        String phoneNumber = phones_cursor.getString(phones_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (TextUtils.isEmpty(phoneNumber))
                            continue;
                        int phoneType = phones_cursor.getInt(phones_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        // Only TYPE_MOBILE rows count; home, work and other numbers are passed
                        // over, so a contact without a mobile-typed number never gets setMobile
                        // called.
                        if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                            // A leading +86 is cut off, then any remaining plus signs are removed:
                            // "+8612345" becomes "12345" and "+4412345" becomes "4412345".
                            if (phoneNumber.startsWith("+86"))
                                phoneNumber = phoneNumber.substring(3);
                            phoneNumber = phoneNumber.replace("+","");
                            contact.setMobile(phoneNumber);
                            // Stops at the first non-blank mobile number, so later ones are
                            // ignored.
                            break;
                        }

                    }
                }
                phones_cursor.close();

                //取得邮箱（仅取一个）
                Cursor emailcur = cr.query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        new String[]{
                                ContactsContract.CommonDataKinds.Email.DATA,
                                ContactsContract.CommonDataKinds.Email.TYPE},
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID
                                + " = " + contactId, null, null);
                if (emailcur.getCount() > 0) {
                    // Takes the first non-empty email whatever its type, and the break ends the
                    // loop there.
                    while (emailcur.moveToNext()) {
                        String email = emailcur
                                .getString(emailcur
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        if (TextUtils.isEmpty(email))
                            continue;

                        contact.setEmail(email);
                        break;
                    }
                }
                emailcur.close();

                String organizationWhere = ContactsContract.CommonDataKinds.Organization.CONTACT_ID + " = ? AND "
                        + ContactsContract.Data.MIMETYPE + " = ?";
                String[] organizationWhereParams = new String[]{String.valueOf( contactId), ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};

                Cursor organizationscur = cr
                        .query(ContactsContract.Data.CONTENT_URI, null,
                                organizationWhere, organizationWhereParams, null);
                // On a fresh cursor moveToNext moves to the first row, so only the first
                // organization row is read; company and title are stored as returned, possibly
                // null, and department is not read.
                if (organizationscur.getCount() > 0 && organizationscur.moveToNext()) {
                    // 取得公司名
                    String company = organizationscur
                            .getString(organizationscur
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));

                    // 取得职位
                    String position = organizationscur
                            .getString(organizationscur
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));

                    contact.setCompanyName(company);
                    contact.setPosition(position);
                }
                organizationscur.close();
                // Added even when no mobile, email or organization was found for this contact.
                list.add(contact);
            } while (cursor.moveToNext());
            cursor.close();
            return list;
        }
        // Reached only when the Contacts query had no rows, giving null rather than an empty list.
        cursor.close();
        return null;
    }
}
