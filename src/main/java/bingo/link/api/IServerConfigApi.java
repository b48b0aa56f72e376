package bingo.link.api;

public interface IServerConfigApi {
  IServerConfigEntity getServerConfig();

  interface IServerConfigEntity {
    /**
     * RTC API 地址
     * 
     * @return
     */
    String getRtcUri();

    /**
     * 中台地址
     * 
     * @return
     */
    String getInstrumentUri();
  }
}
