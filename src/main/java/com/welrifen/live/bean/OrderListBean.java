/*
 * Groups a list of GoodsListBean with one PriceBean and one DetailBean behind getters and setters
 * whose names drop the m prefix.
 */
package com.welrifen.live.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListBean implements Serializable {


    /**
     * The list is stored and returned as the same reference, so edits a caller makes through it
     * change this bean as well.
     */
    private List<GoodsListBean> mGoodsListBeanList;
    private PriceBean mPriceBean;
    private DetailBean mDetailBean;

    public List<GoodsListBean> getGoodsListBeanList() {
        return mGoodsListBeanList;
    }

    public void setGoodsListBeanList(List<GoodsListBean> goodsListBeanList) {
        mGoodsListBeanList = goodsListBeanList;
    }

    public PriceBean getPriceBean() {
        return mPriceBean;
    }

    public void setPriceBean(PriceBean priceBean) {
        mPriceBean = priceBean;
    }

    public DetailBean getDetailBean() {
        return mDetailBean;
    }

    public void setDetailBean(DetailBean detailBean) {
        mDetailBean = detailBean;
    }
}
