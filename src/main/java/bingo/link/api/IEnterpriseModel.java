/*
 * Read-only view of an enterprise: its names, owner and managers, user count, logo, code,
 * configuration and disk service URL.
 */
package bingo.link.api;

public interface IEnterpriseModel {
  String getContactName();

  String getOwnerId();

  int getUserCount();

  String getManagersName();

  String getIndiviConfig();

  String getManagersId();

  String getIntroduction();

  String getOwnerName();

  String getName();

  String getLogo();

  String geteCode();

  String getShortName();

  String getDiskServiceUrl();
}
