package com.welrifen.live.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this object also writes the list and both beans. Each of them must be Serializable,
 * or writeObject throws NotSerializableException.
 */
public class OrderListBean implements Serializable {


    private List<GoodsListBean> mGoodsListBeanList;
    private PriceBean mPriceBean;
    private DetailBean mDetailBean;

    /**
     * The list is stored and returned as the same reference, so changes made through either side
     * show in the other.
     */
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
