/*
 * Serializable holder of an agency's id and logo. The id can be set but has no getter, so it can't
 * be read back through this class.
 */
package com.ixvevel.happytrips.models;

import java.io.Serializable;

public class AgencyInformationModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String agencyId;
    private String agencyLogo;

    public void setAgencyId(String agencyId) {
        this.agencyId = agencyId;
    }

    public String getAgencyLogo() {
        return agencyLogo;
    }

    public void setAgencyLogo(String agencyLogo) {
        this.agencyLogo = agencyLogo;
    }
}
