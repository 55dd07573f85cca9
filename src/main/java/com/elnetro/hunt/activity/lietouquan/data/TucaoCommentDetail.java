/*
 * Pairs one Tucao with its list of TucaoComment entries; there is only field access, and both
 * fields start null until set.
 */
package com.elnetro.hunt.activity.lietouquan.data;

import java.util.List;

public class TucaoCommentDetail
{
    private Tucao tucao;

    private List<TucaoComment> comment_list;

    public Tucao getTucao()
    {
        return tucao;
    }

    public void setTucao(Tucao tucao)
    {
        this.tucao = tucao;
    }

    public List<TucaoComment> getComment_list()
    {
        return comment_list;
    }

    public void setComment_list(List<TucaoComment> comment_list)
    {
        this.comment_list = comment_list;
    }

}
