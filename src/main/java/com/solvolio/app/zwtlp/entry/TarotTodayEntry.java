/*
 * Models the today tab's reply as nested beans under content. Questions reuse
 * TarotDivinationEntry.QuestionDataBean and the default profile reuses
 * LoginEntry.ContentBean.DefaultCesuanBean, so changes to those classes change how this reply is
 * read. These banners carry the cate_type and target fields that PageRouter.route needs, unlike
 * TarotIndexEntry's banners.
 */
package com.solvolio.app.zwtlp.entry;

import java.util.List;

/**
 * Today tab reply: banners, today's questions with the one to open (position), the default
 * profile, today's free question and today's fortune (scores and luck rows).
 */
public class TarotTodayEntry extends BaseEntry {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    /**
     * cate_type picks what a tap opens (see PageRouter), with target_id and target_url.
     */
    public static class BannerDataBean {
        /**
         * The only field with a setter, so the image can be replaced after parsing.
         */
        private String img_url;
        /**
         * Compared as a string against "1" to "4" in PageRouter; any other value makes a tap do
         * nothing.
         */
        private String cate_type;
        /**
         * Used only for type "4", where it is the package name to open; types "1" and "3" use
         * target_url instead.
         */
        private String target_id;
        private String target_url;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getCate_type() {
            return cate_type;
        }

        public String getTarget_id() {
            return target_id;
        }

        public String getTarget_url() {
            return target_url;
        }
    }

    public static class ContentBean {
        private List<BannerDataBean> banner_data;
        private List<TarotDivinationEntry.QuestionDataBean> question_data;
        /**
         * An index into question_data: for example, 2 picks the third question. Nothing here
         * checks it against the list's size.
         */
        private int position;
        private LoginEntry.ContentBean.DefaultCesuanBean defaultcesuan;
        private JinrimianfeiBean jinrimianfei;
        private JinriyunshiBean jinriyunshi;

        public List<BannerDataBean> getBanner_data() {
            return banner_data;
        }

        public List<TarotDivinationEntry.QuestionDataBean> getQuestion_data() {
            return question_data;
        }

        public int getPosition() {
            return position;
        }

        public LoginEntry.ContentBean.DefaultCesuanBean getDefaultCesuan() {
            return defaultcesuan;
        }

        public JinrimianfeiBean getJinrimianfei() {
            return jinrimianfei;
        }

        public JinriyunshiBean getJinriyunshi() {
            return jinriyunshi;
        }

        /**
         * 今日免费
         */
        public static class JinrimianfeiBean {
            private String question;
            private String paizhen;
            private String short_desc;

            public String getQuestion() {
                return question;
            }

            public String getPaizhen() {
                return paizhen;
            }

            public String getShort_desc() {
                return short_desc;
            }
        }

        /**
         * 今日运势: five scores, and luck rows of which index 0 is not shown.
         */
        public static class JinriyunshiBean {
            /**
             * JsonParser.parseScores returns this list directly.
             */
            private List<ScoreBean> score;
            private List<YunshiBean> yunshi;

            public List<ScoreBean> getScore() {
                return score;
            }

            public List<YunshiBean> getYunshi() {
                return yunshi;
            }

            public static class ScoreBean {
                /**
                 * Kept as a string; convert it before doing any arithmetic.
                 */
                private String score;

                public String getScore() {
                    return score;
                }
            }

            public static class YunshiBean {
                /**
                 * One luck row given as a label and its text.
                 */
                private String key;
                private String value;

                public String getKey() {
                    return key;
                }

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
