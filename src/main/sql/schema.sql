-- The database of the call-centre application, for MariaDB in Oracle mode, which stands in for
-- the Oracle database the SQL was written for. Load it with: mariadb elvolio < src/main/sql/schema.sql
SET sql_mode = 'ORACLE,STRICT_TRANS_TABLES';

-- Customer import from Excel (CustInfoExcelImportExeAction): the rules each cell is checked by
CREATE TABLE uc_com_badcheckinfo (
  columnen  VARCHAR2(30) NOT NULL,
  chkmode   VARCHAR2(20) NOT NULL,
  errorcode VARCHAR2(10) NOT NULL,
  clength   VARCHAR2(10),
  required  VARCHAR2(1) DEFAULT 'N' NOT NULL
);
INSERT INTO uc_com_badcheckinfo VALUES ('cust_id', 'NULL', '101', NULL, 'Y');
INSERT INTO uc_com_badcheckinfo VALUES ('cust_id', 'CUSTUNIQUE', '102', NULL, 'Y');
INSERT INTO uc_com_badcheckinfo VALUES ('cust_nm', 'MAXLENGTH', '103', '30', 'N');
INSERT INTO uc_com_badcheckinfo VALUES ('tel_no', 'TELNO', '104', NULL, 'N');
INSERT INTO uc_com_badcheckinfo VALUES ('office_fax_no', 'FAXNO', '105', NULL, 'N');
INSERT INTO uc_com_badcheckinfo VALUES ('registration_no', 'REGISTRATION', '106', NULL, 'N');
INSERT INTO uc_com_badcheckinfo VALUES ('office_zip_code', 'ZIPCODE', '107', NULL, 'N');

CREATE TABLE uc_com_campfileinfo (
  fileid       NUMBER(10) PRIMARY KEY,
  campid       NUMBER(10) NOT NULL,
  datacnt      NUMBER(10),
  extractcnt   NUMBER(10),
  errorcnt     NUMBER(10),
  duplicatecnt NUMBER(10)
);
INSERT INTO uc_com_campfileinfo (fileid, campid) VALUES (1, 1);

CREATE TABLE uc_com_campcusttempdata (
  campid          NUMBER(10),
  fileid          NUMBER(10),
  custgb          VARCHAR2(10),
  regid           VARCHAR2(20),
  custkey         VARCHAR2(100),
  cust_id         VARCHAR2(100),
  cust_nm         VARCHAR2(100),
  tel_no          VARCHAR2(100),
  office_fax_no   VARCHAR2(100),
  registration_no VARCHAR2(100),
  office_zip_code VARCHAR2(100)
);
CREATE TABLE uc_com_campcustdata AS SELECT * FROM uc_com_campcusttempdata;

CREATE TABLE uc_com_baddatainfo (
  fileid      NUMBER(10),
  campid      NUMBER(10),
  regid       VARCHAR2(20),
  regdt       VARCHAR2(8),
  regtm       VARCHAR2(6),
  badrowdata  VARCHAR2(4000),
  badrowindex NUMBER(10)
);
CREATE TABLE uc_com_baddatalist (
  badlistid   NUMBER(10) PRIMARY KEY,
  fileid      NUMBER(10),
  badcd       VARCHAR2(10),
  baddata     VARCHAR2(4000),
  badrowindex NUMBER(10),
  badcellno   NUMBER(5)
);
CREATE SEQUENCE SEQ_UC_COM_BADDATALIST;

-- Campaign registration from a template file (RegCampImportAction)
CREATE TABLE uc_cam_tplcol (
  tpl_id NUMBER(10),
  seq    NUMBER(5),
  col    VARCHAR2(20)
);
INSERT INTO uc_cam_tplcol VALUES (1, 1, 'CUST_ID');
INSERT INTO uc_cam_tplcol VALUES (1, 2, 'CUST_NM');
INSERT INTO uc_cam_tplcol VALUES (1, 3, 'TEL_NO');
INSERT INTO uc_cam_tplcol VALUES (1, 4, 'HDP_NO');
INSERT INTO uc_cam_tplcol VALUES (1, 5, 'OFFC_NO');
INSERT INTO uc_cam_tplcol VALUES (1, 6, 'ETC1');

CREATE TABLE uc_cam_campfile (
  camp_id    NUMBER(10),
  file_id    NUMBER(10),
  file_nm    VARCHAR2(200),
  tpl_id     NUMBER(10),
  data_tp_cd VARCHAR2(10),
  memo       VARCHAR2(1000),
  reg_id     VARCHAR2(20),
  reg_dt     DATE,
  PRIMARY KEY (camp_id, file_id)
);
CREATE TABLE uc_cam_tmpdata (
  camp_id  NUMBER(10),
  file_id  NUMBER(10),
  data_seq NUMBER(10),
  cust_id  VARCHAR2(20),
  cust_nm  VARCHAR2(30),
  tel_no   VARCHAR2(11),
  hdp_no   VARCHAR2(11),
  offc_no  VARCHAR2(11),
  etc1 VARCHAR2(100),
  etc2 VARCHAR2(100),
  etc3 VARCHAR2(100),
  etc4 VARCHAR2(100),
  etc5 VARCHAR2(100),
  etc6 VARCHAR2(100),
  etc7 VARCHAR2(100),
  etc8 VARCHAR2(100),
  etc9 VARCHAR2(100),
  etc10 VARCHAR2(100),
  etc11 VARCHAR2(100),
  etc12 VARCHAR2(100),
  etc13 VARCHAR2(100),
  etc14 VARCHAR2(100),
  etc15 VARCHAR2(100),
  etc16 VARCHAR2(100),
  etc17 VARCHAR2(100),
  reg_id   VARCHAR2(20),
  -- Keyed by file, so imports running at the same time lock only their own rows.
  PRIMARY KEY (camp_id, file_id, data_seq)
);
CREATE TABLE uc_cam_campdata AS SELECT * FROM uc_cam_tmpdata;
CREATE TABLE uc_cam_errdata (
  camp_id  NUMBER(10),
  file_id  NUMBER(10),
  err_seq  NUMBER(10),
  err_cd   VARCHAR2(10),
  err_data VARCHAR2(4000),
  reg_id   VARCHAR2(20)
);

-- Records the file under the campaign and moves its rows into the campaign data. o_code '0' is
-- success; on any failure it is the database's error number and o_msg its message.
DELIMITER //
CREATE PROCEDURE SP_UC_CAMP_FILE_P (
  p_camp_id    IN NUMBER,
  p_file_id    IN NUMBER,
  p_file_nm    IN VARCHAR2,
  p_tpl_id     IN NUMBER,
  p_data_tp_cd IN VARCHAR2,
  p_memo       IN VARCHAR2,
  p_reg_id     IN VARCHAR2,
  o_code       OUT VARCHAR2,
  o_msg        OUT VARCHAR2)
AS
BEGIN
  INSERT INTO uc_cam_campfile (camp_id, file_id, file_nm, tpl_id, data_tp_cd, memo, reg_id, reg_dt)
    VALUES (p_camp_id, p_file_id, p_file_nm, p_tpl_id, p_data_tp_cd, p_memo, p_reg_id, SYSDATE);
  INSERT INTO uc_cam_campdata SELECT * FROM uc_cam_tmpdata WHERE camp_id = p_camp_id AND file_id = p_file_id;
  o_msg := SQL%ROWCOUNT || ' rows registered';
  DELETE FROM uc_cam_tmpdata WHERE camp_id = p_camp_id AND file_id = p_file_id;
  o_code := '0';
EXCEPTION
  WHEN OTHERS THEN
    o_code := SQLCODE;
    o_msg := SQLERRM;
END;
//
DELIMITER ;

-- Outbound call results and consent (PerAgree), and the answered INCAT06 requests (HostProcess)
CREATE TABLE uc_ob_atclinfo (
  atcl_no      VARCHAR2(20) PRIMARY KEY,
  addr_cf_f    VARCHAR2(1),
  addr_cf_rmk  VARCHAR2(1000),
  spc_cf_f     VARCHAR2(1),
  spc_cf_rmk   VARCHAR2(1000),
  prc_cf_f     VARCHAR2(1),
  prc_cf_rmk   VARCHAR2(1000),
  pss_k_cf_f   VARCHAR2(1),
  pss_k_nm     VARCHAR2(100),
  pss_k_cf_rmk VARCHAR2(1000),
  info_agm_f   VARCHAR2(1),
  info_agm_rmk VARCHAR2(1000),
  user_id      VARCHAR2(20),
  upd_dt       DATE
);
INSERT INTO uc_ob_atclinfo (atcl_no) VALUES ('A0001');

CREATE TABLE uc_if_incat06 (
  atcl_no     VARCHAR2(20),
  user_id     VARCHAR2(20),
  call_id     VARCHAR2(50),
  tel_rslt_cd VARCHAR2(10),
  reg_dt      DATE
);
