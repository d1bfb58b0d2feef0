/*
 * Parses API strings of the form METHOD-path and compares them to a registered standard. `split`
 * separates the method from the path and drops the query string. `match` compares methods ignoring
 * case, then matches the path against the standard's Ant-style pattern.
 */
package com.jaltatia.nbu.idm.idmapiregistry;

import com.jaltatia.nbu.idm.idmapiregistry.bean.ApiSplitResult;

import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;

public class ApiUtil {

  private final static int FIRST_SPLIT_LIMIT = 2;

  public static ApiSplitResult split(String api) {
    ApiSplitResult result = new ApiSplitResult();
    // The limit of 2 splits only at the first hyphen, so "POST-/a-b?x=1" gives "POST" and
    // "/a-b?x=1". A string with no hyphen gives one part, and the method returns null.
    String[] firstSplit = api.split("-", FIRST_SPLIT_LIMIT);
    if (firstSplit.length < 2) {
      return null;
    }
    result.setMethod(firstSplit[0]);
    // Keeps only the text before the first "?", so "/a-b?x=1" becomes "/a-b".
    String path = firstSplit[1].split("\\?")[0];
    result.setPath(path);

    return result;
  }

  public static boolean match(ApiSplitResult api, ApiSplitResult standard) {
    if (!api.getMethod().equalsIgnoreCase(standard.getMethod())) {
      return false;
    }
    PathMatcher pathMatcher = new AntPathMatcher();

    String path = api.getPath();
    String pattern = standard.getPath();
    // The standard's path is the pattern, so "/users/{id}" matches "/users/7".
    return pathMatcher.match(pattern, path);
  }

  private ApiUtil() {
    throw new IllegalArgumentException("Util class");
  }
}
