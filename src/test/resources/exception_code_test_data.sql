INSERT INTO exception_code (code, message, same_to_code, language, company_id) VALUES
('999999', '系统繁忙', NULL, 'zh_CN', -1),
('000001', '参数{}不能为空', NULL, 'zh_CN', -1),
('000001', 'Parameter {} must not be null', NULL, 'en_US', -1),
('000002', '公共消息', NULL, 'zh_CN', -1),
('000002', '租户消息', NULL, 'zh_CN', 1),
('000003', '别名', '000001', 'zh_CN', -1),
('000007', '参数{}任一不能为空', NULL, 'zh_CN', -1);
