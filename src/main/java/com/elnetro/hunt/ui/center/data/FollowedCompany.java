package com.elnetro.hunt.ui.center.data;

import com.elnetro.hunt.data.CompanyInfo;

/**
 * 我关注的公司（my_followed）
 */
public class FollowedCompany extends CompanyInfo {
}
