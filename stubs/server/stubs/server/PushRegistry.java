package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the push tag register server: it keeps the tags of each device token, and answers
 * {"success": ...} to a request with token, app, platform and a tag list, {"error": ...} to any
 * other.
 */
public class PushRegistry implements StandInServer.Handler {

    public static final String PATH = "/push/register";

    private static final String[] FIELDS = {"token", "app", "platform"};

    private final ObjectMapper mMapper = new ObjectMapper();
    private final Map<String, List<String>> mTags = new ConcurrentHashMap<>();

    @Override
    public String answer(final String body) throws IOException {
        final JsonNode request = mMapper.readTree(body);
        final List<String> missing = new ArrayList<>();
        for (final String field : FIELDS) {
            if (request.path(field).asText().isBlank()) {
                missing.add(field);
            }
        }
        if (!request.path("tags").isArray()) {
            missing.add("tags");
        }
        if (!missing.isEmpty()) {
            return mMapper.createObjectNode().put("error", "Faltam " + String.join(", ", missing)).toString();
        }
        final List<String> tags = new ArrayList<>();
        request.get("tags").forEach(tag -> tags.add(tag.asText()));
        final String token = request.get("token").asText();
        mTags.put(token, tags);
        return mMapper.createObjectNode().put("success", tags.size() + " tags registradas para " + token).toString();
    }

    /**
     * @return the tags registered for the token, empty when none
     */
    public List<String> getTags(final String token) {
        return mTags.getOrDefault(token, Collections.emptyList());
    }
}
