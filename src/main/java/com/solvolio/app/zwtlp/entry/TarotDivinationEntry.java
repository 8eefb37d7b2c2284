package com.solvolio.app.zwtlp.entry;

import com.solvolio.app.zwtlp.tool.http.ResponseParser;

import java.util.List;

/**
 * Divination reply: the questions of the four divination tabs and the tarot categories.
 */
public class TarotDivinationEntry extends BaseEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * The four tabs are fixed fields, so a new tab needs a new field here.
         */
        private QuestionListBean question_list;
        private List<CateListBean> cate_list;
        /**
         * The chosen category's questions and the banners, for the tarot home.
         */
        private List<QuestionDataBean> question_data;
        /**
         * Reuses TarotIndexEntry's banner, which opens target_url. It does not use
         * TarotTodayEntry's cate_type routing.
         */
        private List<TarotIndexEntry.BannerDataBean> banner_data;

        public QuestionListBean getQuestion_list() {
            return question_list;
        }

        public List<CateListBean> getCate_list() {
            return cate_list;
        }

        public List<QuestionDataBean> getQuestion_data() {
            return question_data;
        }

        public List<TarotIndexEntry.BannerDataBean> getBanner_data() {
            return banner_data;
        }

        /**
         * 吉凶, 感情, 财运 and 事业 questions.
         */
        public static class QuestionListBean {
            private List<QuestionDataBean> jixiong;
            private List<QuestionDataBean> ganqing;
            private List<QuestionDataBean> caiyun;
            private List<QuestionDataBean> shiye;

            public List<QuestionDataBean> getJixiong() {
                return jixiong;
            }

            public List<QuestionDataBean> getGanqing() {
                return ganqing;
            }

            public List<QuestionDataBean> getCaiyun() {
                return caiyun;
            }

            public List<QuestionDataBean> getShiye() {
                return shiye;
            }
        }
    }

    public static class CateListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * One question: its spread (paizhen, card_num cards laid out as paixing_array), its price and
     * whether the user has bought it (is_buy 1). Parcelled as its JSON.
     */
    public static class QuestionDataBean extends JsonParcelable {
        private String id;
        private String question;
        private String img_url;
        private String paizhen;
        private String short_desc;
        /**
         * The price is a string as sent, while is_buy and card_num are ints.
         */
        private String price;
        private int is_buy;
        private int card_num;
        private PaixingArrayBean paixing_array;

        public String getId() {
            return id;
        }

        public String getQuestion() {
            return question;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getPaizhen() {
            return paizhen;
        }

        public String getShort_desc() {
            return short_desc;
        }

        public String getPrice() {
            return price;
        }

        public int getIs_buy() {
            return is_buy;
        }

        /**
         * Changes only this instance. A copy already passed to another screen as JSON keeps its
         * old value.
         */
        public void setIs_buy(int is_buy) {
            this.is_buy = is_buy;
        }

        public int getCard_num() {
            return card_num;
        }

        public PaixingArrayBean getPaixing_array() {
            return paixing_array;
        }

        /**
         * Needed because a question is parcelled on its own. Its PaixingArrayBean travels inside
         * the same JSON.
         */
        public static final Creator<QuestionDataBean> CREATOR = ResponseParser.jsonCreator(QuestionDataBean.class);
    }

    /**
     * A spread laid out in rows of cells; each cell is [label, n], n > 0 being the n-th card
     * drawn and n <= 0 an empty cell.
     */
    public static class PaixingArrayBean extends JsonParcelable {
        /**
         * Three levels: rows, then the cells of a row, then a cell's [label, n] strings. Example:
         * [[["A","1"],["B","0"]]] is one row holding card 1 and one empty cell.
         */
        private List<List<List<String>>> tarot_info;

        public List<List<List<String>>> getTarot_info() {
            return tarot_info;
        }

        public static final Creator<PaixingArrayBean> CREATOR = ResponseParser.jsonCreator(PaixingArrayBean.class);
    }
}
