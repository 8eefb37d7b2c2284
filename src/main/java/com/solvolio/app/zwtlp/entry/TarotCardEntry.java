/*
 * Models a reading reply. content is a ContentBean holding problem_data and jiexi_info, with one
 * JiexiInfoBean per card carrying its image, card facts, star data and titled detail sections.
 * Only ContentBean extends JsonParcelable, so it can travel in an Intent and be rebuilt by
 * ResponseParser.jsonCreator. The other beans are not Parcelable themselves and travel inside its
 * JSON.
 */
package com.solvolio.app.zwtlp.entry;

import com.solvolio.app.zwtlp.tool.http.ResponseParser;

import java.util.List;

/**
 * A reading: the question with its overall meaning, and each drawn card's meaning in draw order.
 */
public class TarotCardEntry extends BaseEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    /**
     * Parcelled as its JSON.
     */
    public static class ContentBean extends JsonParcelable {
        private ProblemDataBean problem_data;
        /**
         * Index 0 is the first card drawn, which is the card numbered 1 in a spread's cells.
         */
        private List<JiexiInfoBean> jiexi_info;

        public ProblemDataBean getProblem_data() {
            return problem_data;
        }

        public List<JiexiInfoBean> getJiexi_info() {
            return jiexi_info;
        }

        /**
         * Android rebuilds a Parcelable through its public static CREATOR. jsonCreator reads back
         * the JSON string that writeToParcel wrote and returns a ContentBean.
         */
        public static final Creator<ContentBean> CREATOR = ResponseParser.jsonCreator(ContentBean.class);

        public static class ProblemDataBean {
            private String question;
            private String paiyi_info;
            /**
             * card_num is a string here, unlike the int card_num of
             * TarotDivinationEntry.QuestionDataBean.
             */
            private String card_num;

            public String getQuestion() {
                return question;
            }

            public String getPaiyi_info() {
                return paiyi_info;
            }

            public String getCard_num() {
                return card_num;
            }
        }
    }

    /**
     * Not Parcelable on its own; it is carried only as part of ContentBean's JSON.
     */
    public static class JiexiInfoBean {
        private String img_url;
        private PaixingBean paixing;
        private ZiweixingxiuBean ziweixingxiu;
        /**
         * The card's detail sections, each holding a title and its content.
         */
        private List<DetailArrayBean> detail_array;

        public String getImg_url() {
            return img_url;
        }

        public PaixingBean getPaixing() {
            return paixing;
        }

        public ZiweixingxiuBean getZiweixingxiu() {
            return ziweixingxiu;
        }

        public List<DetailArrayBean> getDetail_array() {
            return detail_array;
        }
    }

    /**
     * 牌名, 方位 (upright or reversed) and 牌义 of one card.
     */
    public static class PaixingBean {
        private String paiming;
        private String fangwei;
        private String paiyi;

        public String getPaiming() {
            return paiming;
        }

        public String getFangwei() {
            return fangwei;
        }

        public String getPaiyi() {
            return paiyi;
        }
    }

    public static class ZiweixingxiuBean {
        /**
         * This field's getter returns a string, while JiexiInfoBean.getZiweixingxiu returns the
         * whole bean.
         */
        private String ziweixingxiu;
        private String xingxing;
        private String shuxing;

        public String getZiweixingxiu() {
            return ziweixingxiu;
        }

        public String getXingxing() {
            return xingxing;
        }

        public String getShuxing() {
            return shuxing;
        }
    }

    public static class DetailArrayBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
