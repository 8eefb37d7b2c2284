package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The tarot paths of the backend replacement: today's fortune and the divination questions,
 * each question marked bought (is_buy 1) when it is free or the user bought it.
 */
class Tarot {
    private Tarot() {
    }

    /** The question as the app reads it, with its spread, card count and is_buy for the account. */
    static JsonObject question(Backend backend, JsonObject source, Backend.Account account) {
        JsonObject question = source.deepCopy();
        question.remove("cate");
        JsonArray spread = backend.data.getAsJsonObject("spreads").getAsJsonArray(source.get("paizhen").getAsString());
        int cards = 0;
        for (JsonElement row : spread) {
            for (JsonElement cell : row.getAsJsonArray()) {
                if (Integer.parseInt(cell.getAsJsonArray().get(1).getAsString()) > 0) {
                    cards++;
                }
            }
        }
        question.addProperty("card_num", cards);
        question.addProperty("img_url", "images/tlp/question/" + source.get("id").getAsString() + ".png");
        JsonObject paixing = new JsonObject();
        paixing.add("tarot_info", spread.deepCopy());
        question.add("paixing_array", paixing);
        boolean free = source.get("price").getAsString().equals("0");
        question.addProperty("is_buy", free || account.bought.contains(source.get("id").getAsString()) ? 1 : 0);
        return question;
    }

    static List<JsonObject> questions(Backend backend, Backend.Account account, String cate) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement q : backend.data.getAsJsonArray("questions")) {
            if (cate == null || q.getAsJsonObject().get("cate").getAsString().equals(cate)) {
                list.add(question(backend, q.getAsJsonObject(), account));
            }
        }
        return list;
    }

    /**
     * Today's page for the account: its five fortune scores and luck rows, worked out from the
     * account and the date; today's free question among the free ones; the banners; its profile.
     */
    static JsonObject today(Backend backend, Backend.Account account) {
        LocalDate day = backend.today();
        String uid = String.valueOf(account.uid);
        JsonObject content = new JsonObject();
        content.add("banner_data", backend.data.getAsJsonArray("banners").deepCopy());

        List<JsonObject> free = new ArrayList<>();
        for (JsonObject q : questions(backend, account, null)) {
            if (q.get("price").getAsString().equals("0")) {
                free.add(q);
            }
        }
        int position = (day.getDayOfYear() - 1) % free.size();
        content.add("question_data", backend.gson.toJsonTree(free));
        content.addProperty("position", position);
        JsonObject todayQuestion = free.get(position);
        JsonObject freeQuestion = new JsonObject();
        freeQuestion.add("question", todayQuestion.get("question"));
        freeQuestion.add("paizhen", todayQuestion.get("paizhen"));
        freeQuestion.add("short_desc", todayQuestion.get("short_desc"));
        content.add("jinrimianfei", freeQuestion);
        content.add("defaultcesuan", backend.defaultProfile(account));

        JsonArray scores = new JsonArray();
        for (int i = 0; i < 5; i++) {
            JsonObject score = new JsonObject();
            score.addProperty("score", String.valueOf(55 + Backend.seed(uid, day.toString(), "score" + i) % 45));
            scores.add(score);
        }
        JsonObject luck = backend.data.getAsJsonObject("luck");
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(Backend.pair("今日运势", Backend.pick(luck.getAsJsonArray("overall"), Backend.seed(uid, day.toString(), "overall"))));
        rows.add(Backend.pair("幸运数字", Backend.pick(luck.getAsJsonArray("number"), Backend.seed(uid, day.toString(), "number"))));
        rows.add(Backend.pair("幸运颜色", Backend.pick(luck.getAsJsonArray("color"), Backend.seed(uid, day.toString(), "color"))));
        rows.add(Backend.pair("幸运物品", Backend.pick(luck.getAsJsonArray("thing"), Backend.seed(uid, day.toString(), "thing"))));
        rows.add(Backend.pair("幸运方位", Backend.pick(luck.getAsJsonArray("direction"), Backend.seed(uid, day.toString(), "direction"))));
        rows.add(Backend.pair("今日提醒", Backend.pick(luck.getAsJsonArray("reminder"), Backend.seed(uid, day.toString(), "reminder"))));
        JsonObject fortune = new JsonObject();
        fortune.add("score", scores);
        fortune.add("yunshi", backend.gson.toJsonTree(rows));
        content.add("jinriyunshi", fortune);
        return content;
    }

    /**
     * The questions of the four divination tabs and the categories; for the tarot home, the
     * questions of the chosen category (cate_id, the first by default) and its banners.
     */
    static JsonObject divination(Backend backend, Backend.Account account, Backend.Form form) {
        JsonObject lists = new JsonObject();
        for (JsonElement cate : backend.data.getAsJsonArray("categories")) {
            String id = cate.getAsJsonObject().get("id").getAsString();
            lists.add(id, backend.gson.toJsonTree(questions(backend, account, id)));
        }
        JsonObject content = new JsonObject();
        content.add("question_list", lists);
        content.add("cate_list", backend.data.getAsJsonArray("categories").deepCopy());
        String cate = form.get("cate_id").isEmpty()
                ? backend.data.getAsJsonArray("categories").get(0).getAsJsonObject().get("id").getAsString() : form.get("cate_id");
        content.add("question_data", backend.gson.toJsonTree(questions(backend, account, cate)));
        content.add("banner_data", backend.data.getAsJsonArray("tarotBanners").deepCopy());
        return content;
    }

    static JsonObject findQuestion(Backend backend, String id) throws Backend.Reply {
        for (JsonElement q : backend.data.getAsJsonArray("questions")) {
            if (q.getAsJsonObject().get("id").getAsString().equals(id)) {
                return q.getAsJsonObject();
            }
        }
        throw new Backend.Reply(400, "没有这个问题");
    }

    /**
     * A purchase of a question: an order to pay (code 21000) unless the question is free or
     * already bought (code 20000).
     */
    static JsonObject buy(Backend backend, Backend.Account account, Backend.Form form) throws Backend.Reply {
        JsonObject source = findQuestion(backend, form.require("id", "缺少问题"));
        JsonObject content = new JsonObject();
        if (question(backend, source, account).get("is_buy").getAsInt() == 1) {
            content.addProperty("code", "20000");
            content.addProperty("ordernum", "");
            return content;
        }
        Backend.Order order = backend.newOrder(account, "tarot", source.get("id").getAsString(),
                source.get("price").getAsString(), "塔罗占卜：" + source.get("question").getAsString());
        content.addProperty("code", "21000");
        content.addProperty("ordernum", order.ordernum);
        return content;
    }

    /**
     * The reading of the cards picked from the deck (cards: deck positions in pick order). The
     * deck is the major arcana, shuffled for the user, the question and the day; each position
     * also lies upright or reversed. Only a bought or free question is read.
     */
    static JsonObject reading(Backend backend, Backend.Account account, Backend.Form form) throws Backend.Reply {
        JsonObject question = question(backend, findQuestion(backend, form.require("id", "缺少问题")), account);
        if (question.get("is_buy").getAsInt() != 1) {
            throw new Backend.Reply(403, "请先购买该问题");
        }
        JsonArray cards = backend.data.getAsJsonArray("cards");
        String[] picks = form.require("cards", "请先选牌").split(",");
        int cardNum = question.get("card_num").getAsInt();
        if (picks.length != cardNum) {
            throw new Backend.Reply(400, "请选择" + cardNum + "张牌");
        }
        List<Integer> deck = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            deck.add(i);
        }
        String seed = account.uid + "|" + question.get("id").getAsString() + "|" + backend.today();
        java.util.Collections.shuffle(deck, new java.util.Random(Backend.seed(seed)));

        JsonArray spread = question.getAsJsonObject("paixing_array").getAsJsonArray("tarot_info");
        JsonArray jiexi = new JsonArray();
        StringBuilder overall = new StringBuilder();
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        for (int k = 0; k < picks.length; k++) {
            int position;
            try {
                position = Integer.parseInt(picks[k].trim());
            } catch (NumberFormatException e) {
                throw new Backend.Reply(400, "选牌有误");
            }
            if (position < 0 || position >= deck.size() || !seen.add(position)) {
                throw new Backend.Reply(400, "选牌有误");
            }
            int index = deck.get(position);
            JsonObject card = cards.get(index).getAsJsonObject();
            boolean reversed = Backend.seed(seed, "reversed", String.valueOf(position)) % 2 == 1;
            String place = label(spread, k + 1);
            String meaning = card.get(reversed ? "reversed" : "upright").getAsString();

            JsonObject paixing = new JsonObject();
            paixing.add("paiming", card.get("name"));
            paixing.addProperty("fangwei", reversed ? "逆位" : "正位");
            paixing.addProperty("paiyi", meaning);
            JsonObject star = new JsonObject();
            star.add("ziweixingxiu", card.get("star"));
            star.add("xingxing", card.get("nature"));
            star.add("shuxing", card.get("element"));
            JsonArray details = new JsonArray();
            details.add(backend.gson.toJsonTree(Backend.detail("牌阵位置", place)));
            details.add(backend.gson.toJsonTree(Backend.detail("感情", card.get("love").getAsString())));
            details.add(backend.gson.toJsonTree(Backend.detail("事业", card.get("career").getAsString())));
            JsonObject info = new JsonObject();
            info.addProperty("img_url", "images/tlp/card/" + index + ".png");
            info.add("paixing", paixing);
            info.add("ziweixingxiu", star);
            info.add("detail_array", details);
            jiexi.add(info);
            overall.append(place).append("：").append(card.get("name").getAsString())
                    .append(reversed ? "（逆位）" : "（正位）").append("，").append(meaning).append("。");
        }
        JsonObject problem = new JsonObject();
        problem.add("question", question.get("question"));
        problem.addProperty("card_num", String.valueOf(cardNum));
        problem.addProperty("paiyi_info", overall.toString());
        JsonObject content = new JsonObject();
        content.add("problem_data", problem);
        content.add("jiexi_info", jiexi);
        return content;
    }

    /** The label of the spread's cell holding card number n. */
    private static String label(JsonArray spread, int n) {
        for (JsonElement row : spread) {
            for (JsonElement cell : row.getAsJsonArray()) {
                if (cell.getAsJsonArray().get(1).getAsString().equals(String.valueOf(n))) {
                    return cell.getAsJsonArray().get(0).getAsString();
                }
            }
        }
        return "";
    }
}
