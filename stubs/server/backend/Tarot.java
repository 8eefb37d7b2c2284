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

    /** The questions of the four divination tabs, and the categories. */
    static JsonObject divination(Backend backend, Backend.Account account) {
        JsonObject lists = new JsonObject();
        for (JsonElement cate : backend.data.getAsJsonArray("categories")) {
            String id = cate.getAsJsonObject().get("id").getAsString();
            lists.add(id, backend.gson.toJsonTree(questions(backend, account, id)));
        }
        JsonObject content = new JsonObject();
        content.add("question_list", lists);
        content.add("cate_list", backend.data.getAsJsonArray("categories").deepCopy());
        return content;
    }
}
