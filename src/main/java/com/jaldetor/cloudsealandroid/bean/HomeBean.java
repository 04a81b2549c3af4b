/*
 * Uses a different envelope from the rspcode beans: an int status and an info object with four
 * lists, Flash, goods, gift and recommend. Each list element is a Serializable bean made only of
 * String fields, with no logic.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;
import java.util.List;

public class HomeBean implements Serializable {

    public int status;
    public InfoBean info;

    public static class InfoBean implements Serializable {


        public List<FlashBean> Flash;
        public List<GoodsBean> goods;
        public List<GiftBean> gift;
        public List<RecommendBean> recommend;

        public static class FlashBean implements Serializable {

            public String o;
            public String type;
            public String id;
            public String url;
            public String title;
            public String pic;
        }

        /**
         * Every field, prices and flags included, is a String, so a value such as goods_price
         * needs parsing before it is compared or summed.
         */
        public static class GoodsBean implements Serializable {

            public String ctime;
            public String goods_id;
            public String goods_name;
            public String goods_price;
            public String o;
            public String goods_thumb;
            public String f_ctime;
            public String is_recommend;
        }

        /**
         * The widest item type here, with stock, sales and album fields all kept as text.
         */
        public static class GiftBean implements Serializable {

            public String goods_id;
            public String gc_id;
            public String goods_name;
            public String goods_key;
            public String goods_number;
            public String goods_original;
            public String goods_price;
            public String goods_thumb;
            public String goods_sales;
            public String goods_content;
            public String status;
            public String ctime;
            public String goods_sn;
            public String goods_album;
            public String is_recommend;
            public String goods_hits;
            public String goods_show_sales;
            public String power;
            public String o;
        }

        /**
         * Shares goods_id, goods_name, goods_price and goods_thumb with GoodsBean but is a
         * separate type, so an instance of one cannot be passed where the other is expected.
         */
        public static class RecommendBean implements Serializable {

            public String goods_id;
            public String goods_name;
            public String goods_original;
            public String goods_price;
            public String goods_thumb;
            public String ctime;
            public String is_recommend;
            public String o;
        }
    }
}
