package com.quaviro.nativeplugin;

import java.util.HashMap;

/**
 * 全局环境变量（如 accessToken），由 GlobalModule 提供
 */
public class GlobalEnvironment extends HashMap<String, Object> {
}
