select memname, floor((datetime() - crdate) / 60) as age from dictionary.tables
  where libname = upcase('${libref}') and memname like upcase('CDT_${hostName}_%')
