package com.solvolio.app.zwtlp.tool.http;

import com.solvolio.app.zwtlp.entry.TarotTodayEntry;

import java.util.List;

/**
 * Reads today's fortune scores out of a /tarot/today reply, whatever its result code.
 */
public class JsonParser {
    public static List<TarotTodayEntry.ContentBean.JinriyunshiBean.ScoreBean> parseScores(String response) {
        // Goes through content, then jinriyunshi, then score, so the reply must contain all three.
        return ResponseParser.fromJson(response, TarotTodayEntry.class).getContent().getJinriyunshi().getScore();
    }
}
