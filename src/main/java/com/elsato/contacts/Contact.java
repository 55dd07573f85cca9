/*
 * Holds one contact's display name together with lists of its phone, website, email, organization
 * and postal entries, exposed through plain getters and setters. Every field starts null, and each
 * setter stores the list reference it is given without copying, so later changes to that list show
 * through the Contact.
 */
package com.elsato.contacts;

import java.io.Serializable;
import java.util.List;

public class Contact implements Serializable {

    /**
     * A fixed version id lets serialized Contact objects be read back while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String displayName;

    /**
     * A list stays null unless its setter runs; getAllContacts calls it only when the query for
     * that kind returned rows, and then possibly with an empty list if every row was blank.
     */
    private List<ContactPhone> phones;

    private List<ContactWebsite> websites;

    private List<ContactEmail> emails;

    private List<ContactOrganization> organizations;

    private List<ContactStructedPostal> structedPostals;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<ContactPhone> getPhones() {
        return phones;
    }

    public void setPhones(List<ContactPhone> phones) {
        this.phones = phones;
    }

    public List<ContactOrganization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(List<ContactOrganization> organizations) {
        this.organizations = organizations;
    }

    public List<ContactStructedPostal> getStructedPostals() {
        return structedPostals;
    }

    public void setStructedPostals(List<ContactStructedPostal> structedPostals) {
        this.structedPostals = structedPostals;
    }

    public List<ContactEmail> getEmails() {
        return emails;
    }

    public void setEmails(List<ContactEmail> emails) {
        this.emails = emails;
    }

    public List<ContactWebsite> getWebsites() {
        return websites;
    }

    public void setWebsites(List<ContactWebsite> websites) {
        this.websites = websites;
    }


}
