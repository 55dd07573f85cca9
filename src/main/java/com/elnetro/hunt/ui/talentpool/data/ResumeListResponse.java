/*
 * Gson target for the resume list replies: the base response fields plus a data array of
 * ResumeData, which stays null when the reply has no data field.
 */
package com.elnetro.hunt.ui.talentpool.data;

import com.elnetro.hunt.data.BaseResponse;

import java.util.List;

public class ResumeListResponse extends BaseResponse {

    private List<ResumeData> data;

    public List<ResumeData> getData() {
        return data;
    }

    public void setData(List<ResumeData> data) {
        this.data = data;
    }
}
