/*
 * Mutable holder for one tracked vehicle: an int id and name, the Boolean bSend mode, a Double
 * position pair, int distance, direction and last command, and string fields for message, address
 * and road data. The only logic is field access. Nothing keeps position, distance and direction
 * consistent with each other, so callers set them together.
 */
package com.belrero.syjjxcy.model;

/*查车器车辆基本数据模型，该模型包括所有定义在车辆表中字段，同时有界面显示需要的属性*/
public class CarerMDL {
    //查车器车辆与基本车辆信息的关联字段，查车器提供
    private int id; //查车器车辆ID的数值，对应车辆表中序号
    private String name; //查车器车辆的表示名称，主要用途: 显示车辆得到名称

    //发送查车命令的方式,是否需要主动发送
    private Boolean bSend; //车辆上传数据的方式

    //车辆所在位置及车辆的移动状态相关参数值
    private Double longitude; //查车器车辆所在的地理坐标，经度值
    /**
     * This field and longitude are boxed Doubles that start null, unlike the int fields below,
     * which start at 0; check for null before doing arithmetic.
     */
    private Double latitude;  //查车器车辆所在的地理坐标，纬度值
    /**
     * dist, direction and cmd are primitive ints, so a value of 0 cannot be told apart from a
     * field that was never set.
     */
    private int dist;         //查车器车辆移动到当前位置的距离
    private int direction;    //查车器车辆移动到当前位置的方向
    private int cmd;          //车辆的最后一条命令
    private String msg;          //车辆的最后一条消息
    private String url;			//车辆状态消息载体地址
    private String pid;         //身份证
    private String itype;       //车辆类型
    private String ibackup;     //备用字段
    private String roadid;      //车辆所在位置
    private String startstation; //路段起点站
    private String endstation;   //路段终点站

    public String getItype() {
        return itype;
    }

    /**
     * itype, pid, ibackup, roadid and the station fields are plain strings with no checks, and
     * each is null until set.
     */
    public void setItype(String itype) {
        this.itype = itype;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getIbackup() {
        return ibackup;
    }

    public void setIbackup(String ibackup) {
        this.ibackup = ibackup;
    }

    public String getRoadid() {
        return roadid;
    }

    public void setRoadid(String roadid) {
        this.roadid = roadid;
    }

    public String getStartstation() {
        return startstation;
    }

    public void setStartstation(String startstation) {
        this.startstation = startstation;
    }

    public String getEndstation() {
        return endstation;
    }

    public void setEndstation(String endstation) {
        this.endstation = endstation;
    }

    //定义该查车器发送查车命令的方式，true为主动发送查车命令，false为被动接收查车结果
    public void setbSend(Boolean bSend)
    {
        this.bSend = bSend;
    }

    public Boolean getbSend()
    {
        // Returns a boxed Boolean that is null until setbSend has run; unboxing it straight into a
        // boolean would then throw NullPointerException.
        return this.bSend;
    }

    //查车器车辆移动到当前位置的距离
    public void setdist(int dist)
    {
        this.dist = dist;
    }

    public int getdist()
    {
        return this.dist;
    }

    //查车器车辆移动到当前位置的方向
    public void setdirection(int direction)
    {
        this.direction = direction;
    }

    public int getdirection()
    {
        return this.direction;
    }

    //车辆的最后一条命令
    public void setcmd(int cmd)
    {
        this.cmd = cmd;
    }

    public int getcmd()
    {
        return this.cmd;
    }

    //车辆的查车器ID
    public void setid(int id)
    {
        this.id = id;
    }

    /**
     * Returns 0 when setid was never called.
     */
    public int getid()
    {
        return this.id;
    }

    //车辆的查车器名称
    public void setname(String name)
    {
        this.name = name;
    }

    public String getname()
    {
        return this.name;
    }

    //查车器车辆所在的地理坐标，经度值
    public void setlongitude(Double longitude)
    {
        this.longitude = longitude;
    }

    /**
     * Returns the stored Double as is, including null when no position has been set.
     */
    public Double getlongitude()
    {
        return this.longitude;
    }

    //查车器车辆所在的地理坐标，纬度值
    public void setlatitude(Double latitude)
    {
        this.latitude = latitude;
    }

    public Double getlatitude()
    {
        return this.latitude;
    }

    //车辆的最后消息
    public void setmsg(String msg)
    {
        this.msg = msg;
    }

    public String getmsg()
    {
        return this.msg;
    }

    //车辆的消息载体地址
    public void seturl(String url)
    {
        this.url = url;
    }

    public String geturl()
    {
        return this.url;
    }
}
