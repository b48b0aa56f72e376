/*
 * Parses INI-style text into named sections of key/value Properties, which are kept in insertion
 * order. The constructor and read(String) turn literal "\n" escapes into real line breaks, then
 * feed each line through parseLine. parseLine either opens a new section or adds a pair to the
 * current one. Pairs that come before any header go into DEFALUT_SECION, and getInfo flattens
 * every section into one map.
 */
package bingo.link.action;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * INI格式文本读取器
 */
public class IniReader {
  /**
   * A repeated header name replaces the earlier section's pairs, because setCurrentSecion always
   * stores a fresh Properties under that name.
   */
  protected HashMap<String, Properties> sections = new LinkedHashMap<String, Properties>();
  protected String currentSecion;
  protected Properties current;
  /**
   * 默认的section
   */
  public static final String DEFALUT_SECION = "_defalutSecion";

  public IniReader(String actionParam) throws IOException {
    if (actionParam != null) {
      // Converts the two-character sequence backslash-n into a line break, so "[a]\\nk=v" is read
      // as two lines.
      BufferedReader reader = new BufferedReader(new StringReader(actionParam.replace("\\n", "\n")));
      read(reader);
      reader.close();
    }
  }

  public void read(String actionParam) throws IOException {
    BufferedReader reader = new BufferedReader(new StringReader(actionParam.replace("\\n", "\n")));
    read(reader);
    reader.close();
  }

  /**
   * read the text
   * 
   * @param reader
   * @throws IOException
   */
  public void read(BufferedReader reader) throws IOException {
    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
      parseLine(line);
    }
  }

  /**
   * 解析
   * 
   * @param line
   */
  protected void parseLine(String line) {
    line = line.trim();

    if (line.matches("\\[.*\\]")) {
      String secionName = line.replaceFirst("\\[(.*)\\]", "$1");
      setCurrentSecion(secionName);
    } else {
      // This runs on every non-header line, including blank ones, so the default section is
      // created even when it receives no pairs.
      if (currentSecion == null) {
        setCurrentSecion(DEFALUT_SECION);
      }
      // The reluctant group splits at the first '=', so "k=a=b" gives key "k" and value "a=b".
      // Lines with no '=' are skipped.
      Pattern pattern = Pattern.compile("(.*?)=(.*)");
      Matcher matcher = pattern.matcher(line);

      if (matcher.find()) {
        String key = matcher.group(1).trim();
        String value = matcher.group(2).trim();

        current.setProperty(key, value);
      }
    }
  }

  /**
   * 增加新的section
   *
   * @param name
   */
  protected void setCurrentSecion(String name) {
    currentSecion = name;
    current = new Properties();
    sections.put(name, current);
  }

  /**
   * 获取当前section
   * 
   * @return
   */
  public String getCurrentSecion() {
    return currentSecion;
  }

  /**
   * 是否包含指定的section
   * 
   * @param name
   * @return
   */
  public boolean containSection(String name) {
    return sections.containsKey(name);
  }

  /**
   * 根据section获取key-value
   * 
   * @param secion
   * @return
   */
  public Properties getValue(String secion) {
    return sections.get(secion);
  }

  /**
   * 根据section跟key获取相应的值
   * 
   * @param secion
   * @param key
   * @return
   */
  public String getValue(String secion, String key) {
    Properties properties = sections.get(secion);
    return properties == null ? null : properties.getProperty(key);
  }

  /**
   * 获取所有section
   *
   * @return
   */
  public HashMap<String, Properties> getSections() {
    return this.sections;
  }

  /**
   * 将所有section的key-value合并为字符串映射
   * 
   * @return
   */
  public HashMap<String, String> getInfo() {
    if (getSections() == null) {
      return null;
    }
    HashMap<String, String> output = new HashMap<String, String>();
    for (Map.Entry<String, Properties> entry : getSections()
        .entrySet()) {
      String operateKey = entry.getKey();
      // Later sections overwrite equal keys, so sections a{x=1} and b{x=2} give {x=2,
      // operateKey=b}.
      output.putAll((Map) (entry.getValue()));
      output.put("operateKey", operateKey);
    }
    return output;
  }
}
