/*
 * Keeps a chat log as one JSON-serialized BRMessage per line in a file in the app's files
 * directory. save appends a single message, and load reads the whole file back and pages backwards
 * from its end.
 */
package com.weltania.android.utils;

import com.weltania.android.core.SdkCore;
import com.weltania.android.data.BRMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录：每行一条 JSON，保存在应用的 files 目录。
 */
public class ChatHistory {

    private static File file() {
        return new File(SdkCore.getContext().getFilesDir(), "weltania_chat.txt");
    }

    public static void save(BRMessage message) {
        // Append mode keeps earlier lines, and the trailing newline keeps each message on its own
        // line, as load expects.
        try (FileWriter writer = new FileWriter(file(), true)) {
            writer.write(BRJson.toJson(message) + "\n");
        } catch (IOException e) {
            BRLogger.w(e);
        }
    }

    /**
     * 最新的 offset 条之前的 count 条，旧的在前
     */
    public static List<BRMessage> load(int offset, int count) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
        } catch (IOException e) {
            // A missing or unreadable file is logged and treated as an empty history, so the
            // result is an empty list.
            BRLogger.w(e, "no chat history");
        }

        int end = Math.max(lines.size() - offset, 0);
        List<BRMessage> messages = new ArrayList<>();
        for (String line : lines.subList(Math.max(end - count, 0), end)) {
            messages.add(BRJson.toBean(line, BRMessage.class));
        }
        return messages;
    }
}
